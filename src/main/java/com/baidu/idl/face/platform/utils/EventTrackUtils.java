/*
 * Helpers for face liveness event tracking. Two of them map action types and colour indices to
 * Chinese display labels, and one appends a text record to a file on external storage. That write
 * happens only when the config of the shared FaceSDKManager instance, read on each call, enables
 * event logs.
 */
package com.baidu.idl.face.platform.utils;

import android.os.Environment;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.mifi.apm.trace.core.ApmTrace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EventTrackUtils {

    /**
     * A null or unlisted action type gives an empty string.
     */
    public static String getActionName(FaceStatusNewEnum faceStatusNewEnum) {
        ApmTrace.enter(1964);
        String actionName = "";
        if (faceStatusNewEnum != null) {
            switch (faceStatusNewEnum) {
                case FaceLivenessActionTypeLiveEye:
                    actionName = "眨眨眼";
                    break;
                case FaceLivenessActionTypeLiveMouth:
                    actionName = "张张嘴";
                    break;
                case FaceLivenessActionTypeLiveYawLeft:
                    actionName = "向左转头";
                    break;
                case FaceLivenessActionTypeLiveYawRight:
                    actionName = "向右转头";
                    break;
                case FaceLivenessActionTypeLivePitchUp:
                    actionName = "向上抬头";
                    break;
                case FaceLivenessActionTypeLivePitchDown:
                    actionName = "向下低头";
                    break;
                case FaceLivenessActionTypeLiveYaw:
                    actionName = "摇摇头";
                    break;
                case FaceLivenessActionTypeLivePitch:
                    actionName = "点点头";
                    break;
                default:
                    break;
            }
        }
        ApmTrace.exit(1964);
        return actionName;
    }

    /**
     * Only indices 0 to 5 have labels; any other value, including a negative one, gives an empty
     * string.
     */
    public static String getColorName(int i) {
        String colorName = "";
        switch (i) {
            case 0:
                colorName = "红色";
                break;
            case 1:
                colorName = "绿色";
                break;
            case 2:
                colorName = "蓝色";
                break;
            case 3:
                colorName = "黄色";
                break;
            case 4:
                colorName = "青色";
                break;
            case 5:
                colorName = "紫色";
                break;
        }
        return colorName;
    }

    /**
     * 将数据保存到SD卡中
     */
    public static boolean saveStringToFile(String data) {
        ApmTrace.enter(1961);
        // 存储关闭状态直接返回
        boolean saveEventLogs = FaceSDKManager.getInstance().getFaceConfig().isSaveEventLogs();
        if (!saveEventLogs) {
            ApmTrace.exit(1961);
            return false;
        }

        // Null or empty data is rejected before touching storage, so nothing empty is ever
        // written.
        if (data == null || "".equals(data)) {
            ApmTrace.exit(1961);
            return false;
        }

        // 创建文件夹对象
        File fileDir = new File(Environment.getExternalStorageDirectory() +
                File.separator + "collect");
        // The mkdirs result is not checked; if the folder cannot be created, opening the stream
        // throws and the method returns false.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // 创建文件对象
        File file = new File(fileDir, "event.txt");

        // 定义向文件写入数据的流
        FileOutputStream out = null;

        boolean isSuccess = false;
        // The true flag appends, so records accumulate in collect/event.txt across calls; getBytes
        // uses the platform default charset.
        try {
            // 流对象指向指定的文件，和是否追加数据
            out = new FileOutputStream(file, true);
            // 写入数据（byte）
            out.write(data.getBytes());

            // Set only after the write returns, so any exception leaves the result false; later
            // flush or close failures are printed but do not change it.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                // 刷新流
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 释放资源
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Placed in finally so the trace exit runs whether the write succeeded or threw.
            ApmTrace.exit(1961);
        }
        return isSuccess;
    }
}
