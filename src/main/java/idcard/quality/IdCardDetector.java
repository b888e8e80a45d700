/*
 * Drives a native detector and turns its output into a DetectResult. Before each pass, the
 * thresholds and check switches held in public fields are sent to native with setConfig. The
 * integer code from native detect is mapped to a QualityCode. The attribute array is then decoded
 * into an IdCardAttr, and card and portrait geometry are read only when the pass succeeded. Native
 * setup happens only in setLicence, release frees the native side, and field changes take effect
 * on the next detect.
 */
package idcard.quality;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import idcard.quality.model.IdCardAttr;

import com.megvii.sdk.jni.NativeIdCardDetector;

import java.util.List;

/**
 * 身份证检测类
 *
 * @see IdCardDetector.DetectorBuilder
 */
public class IdCardDetector {

    /**
     * These defaults differ from the builder's: blur 0.4 against 0.5, shadow 0.45 against 0.5, and
     * checkOcclude false against true. So a detector from the public constructor behaves
     * differently from one built with builder defaults.
     */
    public float blurThreshold = 0.4f; //模糊阈值
    public float brightnessThreshold = 0.5f; //亮度分数阈值
    public float shadowThreshold = 0.45f;//阴影分数阈值

    public float highlightThreshold = 0.5f;    //镜面反光分数阈值
    public float occludeThreshold = 0.5f;      //遮挡分数阈值
    public float boundThreshold = 0.5f;
    public boolean checkShadow = false;       //是否检测阴影
    public boolean checkHighlight = false;      //是否检测镜面反光
    public boolean checkOcclude = false;        //是否检测遮挡

    /**
     * Sent to native detect as the maximum size level. The builder does not copy it, so it stays 2
     * unless set on the instance.
     */
    public int sizeLevel = 2;
    /**
     * native检测器
     */
    private NativeIdCardDetector nativeDetector;
    /**
     * 角度
     */
    public int orientation = 0;

    /**
     * Only creates the native object; initialisation happens in setLicence.
     */
    public IdCardDetector() {
        nativeDetector = new NativeIdCardDetector();
    }

    /**
     * 初始化SDK
     */
    public boolean setLicence(Context context, byte[] licence) {
        boolean ret = false;
        try {
            if (nativeDetector.isLoaded()) {
                ret = nativeDetector.init(licence);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    public void release() {
        nativeDetector.release();
    }


    /**
     * 对图片数据进行身份证检测
     *
     * @param imgData 图片二进制数据
     * @param width   图片宽度
     * @param height  图片高度
     * @param side    身份证检测所指定朝向
     * @param rect    检测区域
     */
    public DetectResult detect(byte[] imgData, int width, int height, IdCardAttr.IdCardSide side, Rect rect) {
        int maxSizeLevel = sizeLevel;
        DetectResult result = new DetectResult(imgData, width, height);
        // Checked before any native call, and attributes stays null here. Negative sizes are not
        // rejected, only zero.
        if (imgData == null || width == 0 || height == 0 || side == null) {
            result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_ERRORARGUMENT;
            return result;
        }
        // 未指定检测区域时使用整幅图像
        if (rect == null) {
            // For example, a 640x480 frame gives the region (0, 0, 640, 480).
            rect = new Rect(0, 0, width, height);
        }
        // The native detector keeps this configuration between calls, so setConfig must precede
        // detect on every pass.
        nativeDetector.setConfig(rect, side, blurThreshold, brightnessThreshold, shadowThreshold, highlightThreshold, occludeThreshold, boundThreshold, checkShadow, checkHighlight, checkOcclude);
        // 检测属性
        int quality = nativeDetector.detect(imgData, width, height, maxSizeLevel, orientation);
        // Native codes 0 to 9 map in order. Any other value, such as -1 or 10, becomes UNKNOWN.
        // ERRORARGUMENT comes only from the Java check above.
        switch (quality) {
            case 0:
                result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_NONE;
                break;
            case 1:
                result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_NOTIDCARD;
                break;
            case 2:
                result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_NOTINBOUND;
                break;
            case 3:
                result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_NOTCLEAR;
                break;
            case 4:
                result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT;
                break;
            case 5:
                result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_HAVESHADOW;
                break;
            case 6:
                result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_NEEDFRONT;
                break;
            case 7:
                result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_NEEDBACK;
                break;
            case 8:
                result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_CONVERT;
                break;
            case 9:
                result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_OCCLUDE;
                break;
            default:
                result.quality = DetectResult.QualityCode.IDCARD_QUALITY_FAILED_UNKNOWN;
                break;
        }
        // 获取身份证属性
        IdCardAttr attr = new IdCardAttr();
        float[] value = nativeDetector.getAttrValues();
        if (value != null && value.length == 12) {
            attr.isIdcard = value[0];
            attr.inBound = value[1];
            attr.lowQuality = value[2];
            attr.shadowScore = value[3];
            attr.highLightScore = value[4];
            attr.occludeScore = value[5];

            // Any nonzero value counts as front (such as 1.0 or 2.0), and any nonzero type as
            // MONGOL. The three flags below need exactly 1.
            attr.side = value[6] == 0 ? IdCardAttr.IdCardSide.IDCARD_SIDE_BACK : IdCardAttr.IdCardSide.IDCARD_SIDE_FRONT;
            attr.type = value[7] == 0 ? IdCardAttr.CardType.NORMAL : IdCardAttr.CardType.MONGOL;

            attr.brightness = value[8];
            attr.hasShadow = value[9] == 1 ? true : false;
            attr.hasSpecularHighlight = value[10] == 1 ? true : false;
            attr.hasOcclude = value[11] == 1 ? true : false;
        }
        // 获取顶点信息
        if (result.quality != DetectResult.QualityCode.IDCARD_QUALITY_FAILED_NONE) {
            result.attributes = attr;
            return result;
        }
        // 返回身份证边界顶点
        List<PointF> points = nativeDetector.getPoints(1);
        int[] realRect = nativeDetector.getRect(1);
        // The first four ints are used as left, top, right and bottom.
        attr.idcard_real_rect = new Rect(realRect[0], realRect[1], realRect[2], realRect[3]);
        Point[] ps = new Point[points.size()];
        // The int cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        for (int i = 0; i < points.size(); i++) {
            ps[i] = new Point((int) points.get(i).x, (int) points.get(i).y);
        }
        attr.cornerPoints = ps;
        // 获取头像顶点信息
        if (attr.side == IdCardAttr.IdCardSide.IDCARD_SIDE_FRONT) {
            List<PointF> portraitPoits = nativeDetector.getPoints(2);
            int[] portraitRealRect = nativeDetector.getRect(2);
            attr.portrait_real_rect = new Rect(portraitRealRect[0], portraitRealRect[1], portraitRealRect[2], portraitRealRect[3]);
            Point[] portraitPs = new Point[portraitPoits.size()];
            for (int i = 0; i < portraitPoits.size(); i++) {
                portraitPs[i] = new Point((int) portraitPoits.get(i).x, (int) portraitPoits.get(i).y);
            }
            attr.portraitPoints = portraitPs;
        }
        result.attributes = attr;
        return result;
    }

    /**
     * Copies thresholds and switches from the builder. sizeLevel and orientation keep their field
     * defaults.
     */
    private IdCardDetector(DetectorBuilder builder) {
        nativeDetector = new NativeIdCardDetector();
        this.blurThreshold = builder.blurThreshold;
        this.brightnessThreshold = builder.brightnessThreshold;
        this.shadowThreshold = builder.shadowThreshold;
        this.checkHighlight = builder.checkHighlight;
        this.checkShadow = builder.checkShadow;
        this.checkOcclude = builder.checkOcclude;
        this.highlightThreshold = builder.highlightThreshold;
        this.occludeThreshold = builder.occludeThreshold;
        this.boundThreshold = builder.boundThreshold;
    }

    /**
     * SDK版本号
     */
    public static String getSdkVersion() {
        // Fixed version label that includes a suffix letter.
        return "MegIDCardQuality 1.5.0" + "A";
    }

    /**
     * Fixed build identifier string returned as is.
     */
    public String getBuildInfo() {
        return "966fef148adccf494c03df6efb06a5a9e854030b,14,20221028175827";
    }

    /**
     * 身份证检测器建造类，提供若干设置项
     */
    public final static class DetectorBuilder {
        /**
         * Builder defaults; checkOcclude is true here but false on the plain constructor path.
         */
        private float blurThreshold = 0.5f;
        private float brightnessThreshold = 0.5f;
        private float shadowThreshold = 0.5f;
        private float highlightThreshold = 0.5f;
        /**
         * These two fields are public, so they can be set directly as well as through their
         * setters.
         */
        public float occludeThreshold = 0.5f;
        public float boundThreshold = 0.5f;
        private boolean checkShadow = false;
        private boolean checkHighlight = false;
        private boolean checkOcclude = true;

        /**
         * 设置模糊阈值，默认值：0.5f
         *
         * @param blurThreshold 模糊阈值
         * @return 身份证检测器建造类
         */
        public final DetectorBuilder setBlurThreshold(float blurThreshold) {
            this.blurThreshold = blurThreshold;
            return this;
        }

        /**
         * 设置遮挡阈值，默认值：0.5f
         *
         * @return 身份证检测器建造类
         */
        public final DetectorBuilder setOccludeThreshold(float occludeThreshold) {
            this.occludeThreshold = occludeThreshold;
            return this;
        }

        /**
         * 设置阴影阈值，默认值：0.5f
         *
         * @return 身份证检测器建造类
         */
        public final DetectorBuilder setShadowThreshold(float shadowThreshold) {
            this.shadowThreshold = shadowThreshold;
            return this;
        }

        /**
         * 设置亮度阈值，默认值：0.5f
         *
         * @return 身份证检测器建造类
         */
        public final DetectorBuilder setBrightnessThreshold(float brightnessThreshold) {
            this.brightnessThreshold = brightnessThreshold;
            return this;
        }

        /**
         * 设置反光阈值，默认值：0.5f
         *
         * @return 身份证检测器建造类
         */
        public final DetectorBuilder setHighlightThreshold(float highlightThreshold) {
            this.highlightThreshold = highlightThreshold;
            return this;
        }

        /**
         * 设置完整阈值，默认值：0.5f
         *
         * @return 身份证检测器建造类
         */
        public final DetectorBuilder setBoundThreshold(float boundThreshold) {
            this.boundThreshold = boundThreshold;
            return this;
        }

        /**
         * 是否检测阴影，默认不检测
         *
         * @return 身份证检测器建造类
         */
        public final DetectorBuilder setCheckShadow(boolean checkShadow) {
            this.checkShadow = checkShadow;
            return this;
        }

        /**
         * 是否检测身份证遮挡，默认检测
         *
         * @return 身份证检测器建造类
         */
        public final DetectorBuilder setCheckOcclude(boolean checkOcclude) {
            this.checkOcclude = checkOcclude;
            return this;
        }

        /**
         * 是否检测反光，默认不检测
         *
         * @return 身份证检测器建造类
         */
        public final DetectorBuilder setCheckHighlight(boolean checkHighlight) {
            this.checkHighlight = checkHighlight;
            return this;
        }

        /**
         * 创建身份证检测器
         *
         * @return 身份证检测器
         */
        public final IdCardDetector build() {
            // Each call creates a new detector with its own native object, so one builder can
            // produce several detectors.
            return new IdCardDetector(this);
        }
    }
}
