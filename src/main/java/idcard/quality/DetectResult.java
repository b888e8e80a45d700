/*
 * Holds the outcome of one detection pass: the image buffer with its size, a quality code, and the
 * attributes the detector filled in. The quality starts as UNKNOWN and attributes starts as null
 * until IdCardDetector.detect assigns them. The crop methods hand the stored buffer and a
 * rectangle from the attributes to the native crop routine. They return a bitmap only after a pass
 * that reached the geometry stage.
 */
package idcard.quality;

import android.graphics.Bitmap;
import android.graphics.Rect;

import idcard.quality.model.IdCardAttr;

import com.megvii.sdk.jni.NativeIdCardDetector;

public class DetectResult {

    /**
     * 身份证质量检测错误码
     */
    public enum QualityCode {
        /**
         * 通过
         */
        IDCARD_QUALITY_FAILED_NONE,
        /**
         * 未检测到身份证
         */
        IDCARD_QUALITY_FAILED_NOTIDCARD,
        /**
         * 未完全检测到身份证
         */
        IDCARD_QUALITY_FAILED_NOTINBOUND,
        /**
         * 身份证模糊
         */
        IDCARD_QUALITY_FAILED_NOTCLEAR,
        /**
         * 检测到反光
         */
        IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT,
        /**
         * 检测到阴影
         */
        IDCARD_QUALITY_FAILED_HAVESHADOW,
        /**
         * 需要检测正面
         */
        IDCARD_QUALITY_FAILED_NEEDFRONT,
        /**
         * 需要检测背面
         */
        IDCARD_QUALITY_FAILED_NEEDBACK,
        /**
         * 转换错误
         */
        IDCARD_QUALITY_FAILED_CONVERT,
        /**
         * 错误参数
         */
        IDCARD_QUALITY_FAILED_ERRORARGUMENT,
        /**
         *检测到遮挡
         */
        IDCARD_QUALITY_FAILED_OCCLUDE,
        /**
         * 未知错误
         */
        IDCARD_QUALITY_FAILED_UNKNOWN
    }

    /**
     * The array is stored by reference, so writing into it later changes what later crops read.
     */
    public DetectResult(byte[] imageData, int width, int height) {
        this.imageData = imageData;
        this.height = height;
        this.width = width;
    }

    public IdCardAttr attributes;
    /**
     * Stays UNKNOWN only if nothing classifies this result; detect overwrites it on every path.
     */
    public QualityCode quality = QualityCode.IDCARD_QUALITY_FAILED_UNKNOWN;
    private byte[] imageData;
    private int width;
    private int height;

    /**
     * 结果没出错则认为合格
     *
     * @return 是否合格
     */
    public boolean isQualified() {
        // Both conditions must hold. An argument error in detect leaves attributes null, so such a
        // result never qualifies.
        if (attributes == null) {
            return false;
        }
        if (QualityCode.IDCARD_QUALITY_FAILED_NONE == quality) {
            return true;
        }
        return false;
    }

    /**
     * 获取头像位图
     *
     * @return 头像位图
     */
    public Bitmap getPortraitBitmap() {
        // Same as cropPortraitBitmap with orientation -1, and null under the same conditions.
        return cropPortraitBitmap(-1);
    }

    /**
     * 获取身份证位图
     *
     * @return 身份证位图
     */
    public Bitmap getIdcardBitmap() {
        return cropIdcardBitmap(-1);
    }

    /**
     * 获取头像位图
     *
     * @param orientation 图片方向
     * @return 头像
     */
    public Bitmap cropPortraitBitmap(int orientation) {
        // portraitPoints is set only for a front side on a NONE pass, so failed or back-side
        // passes give null. portrait_real_rect is read without its own check because detect sets
        // it together with portraitPoints.
        if (attributes == null || attributes.portraitPoints == null || attributes.side != IdCardAttr.IdCardSide.IDCARD_SIDE_FRONT) {
            return null;
        }
        return NativeIdCardDetector.cropBitmap(imageData, width, height, attributes.portrait_real_rect, orientation);
    }

    /**
     * 通过身份证检测数据裁剪身份证图片，四周各外扩10%
     */
    public Bitmap cropIdcardBitmap(int orientation) {
        // cornerPoints and idcard_real_rect are set together on a NONE pass, so this check also
        // guards the rect read below.
        if (attributes == null
                || attributes.cornerPoints == null) {
            return null;
        }
        Rect origin = attributes.idcard_real_rect;
        Rect rect = new Rect();
        // Each edge moves out by 10% of width or height with integer division. For example, left
        // 100 and right 500 give width 400 and margin 40, so the crop spans 60 to 540. Edges are
        // not clamped and may fall outside the image.
        rect.left = origin.left - origin.width() * 10 / 100;
        rect.top = origin.top - origin.height() * 10 / 100;
        rect.right = origin.right + origin.width() * 10 / 100;
        rect.bottom = origin.bottom + origin.height() * 10 / 100;
        return NativeIdCardDetector.cropBitmap(imageData, width, height, rect, orientation);
    }
}
