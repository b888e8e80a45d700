/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the request a check's result belongs to.
 */
package com.baidu.liantian.ac;

public class RequestInfo {
}
