/*
 * Serializable holder that IdCardDetector.detect fills. Scores come from the native attribute
 * array, side and type are decoded from it, and point arrays and rectangles are set only on a
 * passing detection.
 */
package idcard.quality.model;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.Serializable;

/**
 * 身份证检测结果
 */
public class IdCardAttr implements Serializable {

    /**
     * 身份证正反面枚举
     */
    public enum IdCardSide {
        /**
         * 背面
         */
        IDCARD_SIDE_BACK,
        /**
         * 前面
         */
        IDCARD_SIDE_FRONT,
        /**
         * 正反面探测
         */
        IDCARD_SIDE_IGNORE
    }

    public enum CardType {

        /**
         * 普通身份证
         */
        NORMAL,

        /**
         * 蒙语身份证
         */
        MONGOL

    }

    /**
     * Null unless detection passed; set together with idcard_real_rect.
     */
    public Point[] cornerPoints;
    /**
     * Set only for a front side on a passing detection.
     */
    public Point[] portraitPoints;
    public IdCardSide side;
    public float brightness;//亮度
    public Rect idcard_real_rect;
    public Rect portrait_real_rect;//头像区域
    /**
     * Raw score from native; the boolean flags below are decoded separately.
     */
    public float inBound;//位于边框内
    public float isIdcard;//是身份证
    public float lowQuality;//低质量
    public float highLightScore;//高亮
    public float shadowScore;//阴影
    public float occludeScore;//遮挡
    public boolean hasSpecularHighlight;//存在反光
    public boolean hasShadow;//存在阴影
    public boolean hasOcclude;//存在遮挡

    public CardType type;//身份证类型

    /**
     * Static fields are shared by all instances and are not written by serialization.
     */
    public static Bitmap thumbnailBitmap;

    public static Bitmap previewBitmap;//预览图

    @Override
    public String toString() {
        // Leaves out the point arrays and the portrait rectangle.
        return "IDCardAttr{" +
                "brightness=" + brightness +
                ", side=" + side +
                ", type=" + type +
                ", inBound=" + inBound +
                ", isIdcard=" + isIdcard +
                ", lowQuality=" + lowQuality +
                ", highLightScore=" + highLightScore +
                ", shadowScore=" + shadowScore +
                ", occludeScore=" + occludeScore +
                ", hasSpecularHighlight=" + hasSpecularHighlight +
                ", hasShadow=" + hasShadow +
                ", hasOcclude=" + hasOcclude +
                ", rect=" + idcard_real_rect +
                '}';
    }
}
