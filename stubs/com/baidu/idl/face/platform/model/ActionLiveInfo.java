/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the state of a liveness action.
 */
package com.baidu.idl.face.platform.model;

public class ActionLiveInfo {
}
