/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the liveness actions a check may ask for.
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadLeft,
    HeadRight,
    HeadUp,
    HeadDown
}
