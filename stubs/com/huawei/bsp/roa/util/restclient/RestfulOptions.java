// Stand-in for the platform REST client: per-call options, none of which is used here.
package com.huawei.bsp.roa.util.restclient;

public class RestfulOptions {
}
