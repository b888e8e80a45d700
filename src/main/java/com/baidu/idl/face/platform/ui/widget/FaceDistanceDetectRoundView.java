/*
 * Draws a face-positioning overlay for a camera preview: a background over the whole view with an
 * oval hole punched through it, a rotating gradient ring around that hole, optional liveness
 * progress arcs, and two centred tip texts above the oval. The outer layout owns all state. An
 * inner drawing view computes the oval centre and radius in its onLayout and reads these fields on
 * every onDraw, while the setters change fields and request a redraw. Distance type 0 shows a
 * smaller oval driven by a growing scale, and type 1 shows a larger one driven by a shrinking
 * scale; the constructor starts both animations, and each plays once. The instance
 * getPreviewDetectRect must run after layout, because it stores the static preview-to-view ratios
 * that the static getFaceInfoRect uses later.
 */
package com.baidu.idl.face.platform.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.ui.R;
import com.baidu.idl.face.platform.utils.DensityUtils;

/**
 * Children are added in z-order: the drawing view first, then the second-line tip, then the top
 * tip, so both texts paint over the overlay.
 */
public class FaceDistanceDetectRoundView extends RelativeLayout {

    private static final String TAG = FaceDistanceDetectRoundView.class.getSimpleName();

    // 两边相对于中心的间距(占控件宽度比例)
    public static final float WIDTH_SPACE_RATIO = 0.33f;
    // 预览区域有效比例
    public static final float RECT_RATIO = 0.90f;
    // 图像上下居中留空(占控件高度比例)
    public static final float HEIGHT_RATIO = 0.1f;
    // 图像高度增加(占宽度比例)
    public static final float HEIGHT_EXT_RATIO = 0.2f;
    // 圆环宽度
    public static final float CIRCLE_LINE_WIDTH = 4f;
    // 预览宽高比例(宽:高)
    public static final float SURFACE_RATIO = 3f / 4f;
    // 预览默认高度
    public static final float SURFACE_HEIGHT = 1000f;
    // 填充背景颜色
    public static final int COLOR_ROUND = Color.parseColor("#FFA800");

    /**
     * Colour of the first outline, stroked 5 px inside the oval hole.
     */
    public static final int COLOR_ROUND_BORDER1 = Color.parseColor("#26171D24");

    /**
     * Colour of the second outline, inset 15 px on the sides and the lower edge and 5 px at the
     * upper edge.
     */
    public static final int COLOR_ROUND_BORDER2 = Color.parseColor("#0D171D24");
    // 小圆圈间隔
    public static final int PATH_SPACE = 16;
    // 小圆圈间隔
    public static final int PATH_SMALL_SPACE = 12;

    // 宽度比例
    private static float mRatioX;
    // 高度比例
    private static float mRatioY;

    /**
     * Base radius of the oval in px, set on each layout from the view width; the drawn hole
     * divides it by the current scale.
     */
    private float mR;
    /**
     * Centre of the oval in view coordinates, set in onLayout; mY sits 10% of the half height
     * above the vertical middle.
     */
    private float mX, mY;
    /**
     * Gradient stroke for the rings; drawOvalLine replaces its shader for types 0 and 1, so
     * drawCircleLine reuses whatever gradient the last frame left.
     */
    private Paint mCirclePaint;
    /**
     * Solid stroke used in place of the gradient when the progress type is 2.
     */
    private Paint mCirclePaint2;
    private Paint mCircleLinePaint;
    private Paint mCircleLineSelectPaint;
    private Paint mCircleSelectPaint;
    private Paint mCircleBorderPaint1;
    private Paint mCircleBorderPaint2;
    /**
     * Fill with the CLEAR transfer mode: it erases the background inside the oval, so content
     * beneath this view shows through.
     */
    private Paint mFaceRoundPaint;
    /**
     * Painted last over the hole; setIsShowShade switches it between a tint and fully transparent.
     */
    private Paint mFaceRoundShadePaint;
    /**
     * Fills the entire canvas before the hole is cut.
     */
    private Paint mBGPaint;

    /**
     * Does all of the drawing; it is created before the TextViews because its constructor sets the
     * tip colours they read.
     */
    private InternalView internalView;

    private SweepGradient sweepGradient;
    // 接射圆环角度
    private int mProgress;
    /**
     * Ring style chosen by setProgress: 0 and 1 pick gradient palettes, 2 picks the solid paint,
     * and any other value keeps the previous shader.
     */
    private int type;
    // 人脸检测信息
    private FaceExtInfo mFaceExtInfo;
    // 圆形区域
    private Rect mFaceRect;
    // 检测区域
    private Rect mFaceDetectRect;

    /**
     * Completed and total liveness steps; their ratio scales the success arc up to 330 degrees.
     */
    private int mSuccessActiveCount;
    private int mTotalActiveCount;
    /**
     * Gates the background ring, the success arc and the quality arc.
     */
    private boolean mIsActiveLive;

    /**
     * When true, drawQualityEndCircleLine strokes a 30 degree arc from the top.
     */
    private boolean isQualityEnd;

    /**
     * Each runs once over 1000 ms: big goes from 1.5 to 1.0 and small from 1.0 to 1.5, and their
     * last values remain in bigScale and smallScale.
     */
    private ValueAnimator bigAnimator, smallAnimator;
    /**
     * Divisors of mR for the hole and ring: 1.0 keeps the full radius and 1.5 shrinks it to two
     * thirds.
     */
    private float bigScale, smallScale;

    private int distance;

    private TextView mTextViewSecond;
    private TextView mTextViewTop;
    private int mTopTextPaintColor;
    private int mSecondTextPaintColor;
    private boolean isFirst = true;
    /**
     * Set once the matching animator starts; from then on onDraw and drawOvalLine use the animated
     * scale instead of the fixed end size.
     */
    private boolean startScaleBigAnimation = false;
    private boolean startScaleSmallAnimation = false;

    /**
     * Reused params; the task posted from onLayout sets their top margins from the oval geometry.
     */
    private RelativeLayout.LayoutParams mLayoutParamsSecond;
    private RelativeLayout.LayoutParams mLayoutParamsTop;

    /**
     * 0 draws the small oval and 1 the large one; any other value draws neither the hole nor the
     * following ring.
     */
    private int mCurrentDistanceType;

    /**
     * Returns null for null input; otherwise the face rect is scaled by the static ratios, which
     * are shared by all instances and stay 0 until some instance has run getPreviewDetectRect.
     */
    public static Rect getFaceInfoRect(FaceExtInfo faceExtInfo) {
        if (null == faceExtInfo) {
            return null;
        }
        // 初始化头像的框
        return faceExtInfo.getFaceRect(mRatioX, mRatioY, 0.67499995f);
    }

    /**
     * Centre square whose side is twice the smaller of the oval radius and half the preview width,
     * in preview coordinates. Example: screen 1080 and preview 640x480 give radiusHor 361.8,
     * halves 320 and 240, halfRect 320, so Rect(0, -80, 640, 560). The halves use integer division
     * before widening to float.
     */
    public static Rect getPreviewDetectRect(int screenWidth, int cameraPreviewWidth, int cameraPreviewHeight) {
        int radius = screenWidth / 2;
        float radiusHor = radius - WIDTH_SPACE_RATIO * radius;
        // 输出按比例中心编辑有效区域(向下取正方形)
        float halfWidth = cameraPreviewWidth / 2;
        float halfHeight = cameraPreviewHeight / 2;
        float halfRect = (halfWidth > radiusHor ? radiusHor : halfWidth);
        Rect rect = new Rect((int) (halfWidth - halfRect), (int) (halfHeight - halfRect), (int) (halfWidth + halfRect),
                (int) (halfHeight + halfRect));
        return rect;
    }

    public FaceDistanceDetectRoundView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 人脸框区域
     */
    public Rect getFaceRoundRect() {
        // Logs only when the rect exists; returns null before the first layout.
        if (mFaceRect != null) {
            Log.e(TAG, mFaceRect.toString());
        }
        return mFaceRect;
    }

    public void setFaceInfo(FaceExtInfo faceExtInfo) {
        this.mFaceExtInfo = faceExtInfo;
        // postInvalidate lets this be called from a non-UI thread.
        internalView.postInvalidate();
    }

    public void setIsShowShade(boolean isShowShade) {
        if (isShowShade) {
            mFaceRoundShadePaint.setColor(Color.parseColor("#99FFFFFF"));
        } else {
            mFaceRoundShadePaint.setColor(Color.TRANSPARENT);
        }
        // Uses invalidate, so this must be called on the UI thread.
        internalView.invalidate();
    }

    /**
     * 设置完成数和总数
     *
     * @param completeCount 完成数
     * @param processCount  总数
     */
    public void setProcessCount(int completeCount, int processCount) {
        // These feed drawSuccessCircleLine and are drawn only while mIsActiveLive is true.
        mSuccessActiveCount = completeCount;
        mTotalActiveCount = processCount;
        internalView.postInvalidate();
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress, int type) {
        // progress is the number of degrees by which the gradient and the arc start are rotated;
        // with type 2, drawOvalLine resets it to 0 at draw time.
        mProgress = progress;
        this.type = type;
        internalView.postInvalidate();
    }

    /**
     * 设置质量检测
     */
    public void setQualityEnd(boolean qualityEnd) {
        isQualityEnd = qualityEnd;
        internalView.postInvalidate();
    }

    /**
     * 设置第二行文本提示
     */
    public void setTipSecondText(String secondText) {
        // The TextView redraws itself; the extra redraw of the drawing view is skipped for null or
        // empty text.
        mTextViewSecond.setText(secondText);
        if (!TextUtils.isEmpty(secondText)) {
            internalView.invalidate();
        }
    }

    /**
     * 设置顶部文本提示
     */
    public void setTipTopText(String topText) {
        mTextViewTop.setText(topText);
        if (!TextUtils.isEmpty(topText)) {
            internalView.invalidate();
        }
    }

    /**
     * 开始远距离提示动画
     */
    public void startBigAnimation() {
        // Shrinking scale from 1.5 to 1.0, so the large oval grows from two thirds of mR to full
        // mR.
        bigAnimator = ValueAnimator.ofFloat(1.5f, 1.0f);
        bigAnimator.setDuration(1000);
        // 不重复
        bigAnimator.setRepeatCount(0);

        // 动画重复 reverse
        bigAnimator.setRepeatMode(ValueAnimator.REVERSE);

        // 执行
        bigAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the scale and redraws; onDraw reads it only when the distance
                // type is 1.
                bigScale = (float) animation.getAnimatedValue();
                internalView.invalidate();
            }
        });

        bigAnimator.start();

        // Raised after start, switching the type-1 drawing from the fixed size to bigScale.
        startScaleBigAnimation = true;
    }

    /**
     * 开始近距离提示动画
     */
    public void startSmallAnimation() {
        // Growing scale from 1.0 to 1.5, so the small oval shrinks from mR to two thirds of it.
        smallAnimator = ValueAnimator.ofFloat(1.0f, 1.5f);
        smallAnimator.setDuration(1000);
        // 不重复
        smallAnimator.setRepeatCount(0);

        // 动画重复 reverse
        smallAnimator.setRepeatMode(ValueAnimator.REVERSE);

        // 执行
        smallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the scale and redraws; it is read only when the distance type
                // is 0.
                smallScale = (float) animation.getAnimatedValue();
                internalView.invalidate();
            }
        });

        smallAnimator.start();

        startScaleSmallAnimation = true;
    }

    public FaceDistanceDetectRoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.TRANSPARENT);
        // Must come before the TextViews: the InternalView constructor fills mTopTextPaintColor
        // and mSecondTextPaintColor, which would otherwise still be 0 when applied below.
        internalView = new InternalView(context, attrs, defStyleAttr);
        internalView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(internalView);

        mTextViewSecond = new TextView(context);
        mLayoutParamsSecond = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTextViewSecond.setMaxLines(2);
        mTextViewSecond.setTextColor(mSecondTextPaintColor);
        mTextViewSecond.setTextSize(20);
        // With multiplier 0 the line height equals the added 20 dp alone.
        mTextViewSecond.setLineSpacing(DensityUtils.dip2px(getContext(), 20), 0);
        mTextViewSecond.setPadding(DensityUtils.dip2px(getContext(), 10), 0, DensityUtils.dip2px(getContext(), 10), 0);
        mTextViewSecond.setGravity(Gravity.CENTER);

        mTextViewTop = new TextView(context);
        mLayoutParamsTop = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTextViewTop.setMaxLines(2);
        mTextViewTop.setTextColor(mTopTextPaintColor);
        mTextViewTop.setTextSize(24);
        mTextViewTop.setLineSpacing(DensityUtils.dip2px(getContext(), 28), 0);
        mTextViewTop.setGravity(Gravity.CENTER);
        mTextViewTop.setPadding(DensityUtils.dip2px(getContext(), 10), 0, DensityUtils.dip2px(getContext(), 10), 0);
        mTextViewTop.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        addView(mTextViewSecond);
        addView(mTextViewTop);

        // Both animations start together; only the one matching mCurrentDistanceType is visible.
        startBigAnimation();
        startSmallAnimation();
    }

    /**
     * Stores the static ratios used by getFaceInfoRect and returns the oval's square in view
     * coordinates. halfWidth reduces to screenWidth/2 and halfHeight to 0.45 of the view height,
     * the same centre onLayout uses. Example: screen 1080 and view height 1920 give centre (540,
     * 864) and halfRect 361.8, so Rect(178, 502, 901, 1225). getHeight() is 0 before layout, which
     * would make mRatioY and the centre height 0.
     */
    public Rect getPreviewDetectRect(int screenWidth, int cameraPreviewWidth, int cameraPreviewHeight,
                                     int cameraPreviewRawHeight) {
        int radius = screenWidth / 2;
        float radiusHor = radius - WIDTH_SPACE_RATIO * radius;
        // 输出按比例中心编辑有效区域(向下取正方形)
        mRatioX = screenWidth * 1.0f / (cameraPreviewHeight * 1.0f);
        mRatioY = getHeight() * 1.0f / (cameraPreviewRawHeight * 1.0f);
        float halfWidth = cameraPreviewHeight / 2f * mRatioX;
        float halfHeight = cameraPreviewRawHeight / 2f * mRatioY - cameraPreviewRawHeight / 2f * mRatioY
                * HEIGHT_RATIO;
        float halfRect = (halfWidth > radiusHor ? radiusHor : halfWidth);
        Rect rect = new Rect((int) (halfWidth - halfRect), (int) (halfHeight - halfRect), (int) (halfWidth + halfRect),
                (int) (halfHeight + halfRect));
        return rect;
    }

    /**
     * Full-size child that paints the overlay from the outer view's fields.
     */
    private class InternalView extends View {

        public InternalView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public InternalView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            // Draws into an offscreen software layer, so the CLEAR-mode oval erases this view's
            // own pixels and reveals whatever lies beneath.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // Each colour falls back to its resource value when the attribute is unset.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FaceDetectRoundView, defStyle, 0);

            int bgColor = typedArray.getColor(R.styleable.FaceDetectRoundView_face_liveness_verify_bg,
                    context.getResources().getColor(R.color.face_liveness_verify_bg));
            int circleLineColor = typedArray.getColor(R.styleable.FaceDetectRoundView_face_liveness_initial_border,
                    context.getResources().getColor(R.color.face_liveness_initial_border));
            int circleSelectColor = typedArray.getColor(R.styleable.FaceDetectRoundView_face_liveness_progress_border,
                    context.getResources().getColor(R.color.face_liveness_progress_border));
            mTopTextPaintColor = typedArray.getColor(R.styleable.FaceDetectRoundView_face_liveness_tips_text,
                    context.getResources().getColor(R.color.face_liveness_tips_text));
            mSecondTextPaintColor = typedArray.getColor(R.styleable.FaceDetectRoundView_face_liveness_tips_small_text,
                    context.getResources().getColor(R.color.face_liveness_tips_small_text));

            // Initial ring gradient, the same palette as type 0 in drawOvalLine; it is centred at
            // the origin because the rings are drawn after translating to the oval centre.
            int[] colors = new int[]{
                    Color.parseColor("#A0F2D224"),
                    Color.parseColor("#80FFD000"),
                    Color.parseColor("#CC21EA59"),
                    Color.parseColor("#CC2468F2"),
                    Color.parseColor("#FF2468F2")
            };
            sweepGradient = new SweepGradient(0, 0, colors, null);
            // Recycled only after all colour reads.
            typedArray.recycle();

            // 4 dp converted to px for the line paints.
            float circleLineWith = DensityUtils.dip2px(context, CIRCLE_LINE_WIDTH);

            mBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBGPaint.setColor(bgColor);
            mBGPaint.setStyle(Paint.Style.FILL);
            mBGPaint.setAntiAlias(true);
            mBGPaint.setDither(true);

            mFaceRoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mFaceRoundPaint.setColor(COLOR_ROUND);
            mFaceRoundPaint.setStyle(Paint.Style.FILL);
            mFaceRoundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mFaceRoundPaint.setAntiAlias(true);
            mFaceRoundPaint.setDither(true);

            mCircleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCircleLinePaint.setColor(circleLineColor);
            mCircleLinePaint.setStrokeWidth(circleLineWith);
            mCircleLinePaint.setStyle(Paint.Style.STROKE);
            mCircleLinePaint.setStrokeCap(Paint.Cap.ROUND);
            mCircleLinePaint.setAntiAlias(true);
            mCircleLinePaint.setDither(true);

            mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCirclePaint.setShader(sweepGradient);
            // Raw px width, not converted from dp.
            mCirclePaint.setStrokeWidth(15);
            mCirclePaint.setStyle(Paint.Style.STROKE);
            mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
            mCirclePaint.setAntiAlias(true);
            mCirclePaint.setDither(true);

            mCirclePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCirclePaint2.setColor(Color.parseColor("#FF30BF13"));
            mCirclePaint2.setStrokeWidth(15);
            mCirclePaint2.setStyle(Paint.Style.STROKE);
            mCirclePaint2.setStrokeCap(Paint.Cap.ROUND);
            mCirclePaint2.setAntiAlias(true);
            mCirclePaint2.setDither(true);

            mCircleLineSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCircleLineSelectPaint.setColor(circleSelectColor);
            mCircleLineSelectPaint.setStrokeWidth(circleLineWith);
            mCircleLineSelectPaint.setStyle(Paint.Style.STROKE);
            mCircleLineSelectPaint.setStrokeCap(Paint.Cap.ROUND);
            mCircleLineSelectPaint.setAntiAlias(true);
            mCircleLineSelectPaint.setDither(true);

            mCircleSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCircleSelectPaint.setColor(circleSelectColor);
            // 20 px stroke shared by the success and quality arcs.
            mCircleSelectPaint.setStrokeWidth(20);
            mCircleSelectPaint.setStyle(Paint.Style.STROKE);
            mCircleSelectPaint.setStrokeCap(Paint.Cap.ROUND);
            mCircleSelectPaint.setAntiAlias(true);
            mCircleSelectPaint.setDither(true);

            mCircleBorderPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCircleBorderPaint1.setColor(COLOR_ROUND_BORDER1);
            mCircleBorderPaint1.setStyle(Paint.Style.STROKE);
            mCircleBorderPaint1.setStrokeWidth(10);
            mCircleBorderPaint1.setAntiAlias(true);
            mCircleBorderPaint1.setDither(true);

            mCircleBorderPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCircleBorderPaint2.setColor(COLOR_ROUND_BORDER2);
            mCircleBorderPaint2.setStyle(Paint.Style.STROKE);
            mCircleBorderPaint2.setStrokeWidth(10);
            mCircleBorderPaint2.setAntiAlias(true);
            mCircleBorderPaint2.setDither(true);

            mFaceRoundShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mFaceRoundShadePaint.setStyle(Paint.Style.FILL);
            mFaceRoundShadePaint.setAntiAlias(true);
            mFaceRoundShadePaint.setDither(true);

        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Example for 1080x1920: pointX 540, pointY 960 - 96 = 864, radius 540 - 178.2 =
            // 361.8.
            float halfRect = (right - left) / 2f;
            float pointX = halfRect;

            float pointY = (bottom - top) / 2f - (bottom - top) / 2f * HEIGHT_RATIO;
            float radius = halfRect - WIDTH_SPACE_RATIO * halfRect;

            // Both rects are built only on the first layout; later size changes update mX, mY and
            // mR but not these rects.
            if (mFaceRect == null) {
                mFaceRect = new Rect(
                        (int) (pointX - radius),
                        (int) (pointY - radius),
                        (int) (pointX + radius),
                        (int) (pointY + radius));
            }
            if (mFaceDetectRect == null) {
                // 检测区域只在高度上扩展
                float detectRadius = HEIGHT_EXT_RATIO * radius + radius;
                mFaceDetectRect = new Rect(
                        (int) (pointX - radius),
                        (int) (pointY - detectRadius),
                        (int) (pointX + radius),
                        (int) (pointY + detectRadius));
            }

            mX = pointX;
            mY = pointY;
            mR = radius;
            // Margins are applied in a posted task after this layout pass ends, since
            // setLayoutParams requests another layout.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mTextViewSecond == null || mLayoutParamsSecond == null) {
                        return;
                    }
                    // Places the second tip 65 px plus 32 dp above the oval's base top mY - mR;
                    // e.g. 502.2 - 65 = 437.2 px, minus 32 dp.
                    float secondMarginTop = mY - mR - 40f - 25f - DensityUtils.dip2px(getContext(), 32f);
                    mLayoutParamsSecond.setMargins(0, (int) secondMarginTop, 0, 0);
                    mLayoutParamsSecond.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mTextViewSecond.setLayoutParams(mLayoutParamsSecond);
                    if (mTextViewTop == null || mLayoutParamsTop == null) {
                        return;
                    }
                    // The top tip sits 64 dp above the second one.
                    float topMarginTop = mY - mR - 40f - 25f - DensityUtils.dip2px(getContext(), 96f);
                    mLayoutParamsTop.setMargins(0, (int) topMarginTop, 0, 0);
                    mLayoutParamsTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mTextViewTop.setLayoutParams(mLayoutParamsTop);
                }
            });
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawColor(Color.TRANSPARENT);

            //绘制背景
            canvas.drawPaint(mBGPaint);

            // Order matters: the background fills everything, the CLEAR oval erases a hole, two
            // outlines are stroked inside it, and the shade paint tints the same hole. Example:
            // smallScale 1.5 and mR 361.8 give a hole 241.2 px half-wide and 291.2 px half-high.
            if (mCurrentDistanceType == 0) {
                // 绘制人脸框（自定义的形状）
                if (startScaleSmallAnimation) {
                    canvas.drawOval(mX - mR / smallScale, mY + mR / smallScale + 50, mX + mR / smallScale, mY - mR / smallScale - 50, mFaceRoundPaint);
                    canvas.drawOval(mX - (mR / smallScale - 5), mY + (mR / smallScale - 5) + 50, mX + (mR / smallScale - 5), mY - (mR / smallScale - 5) - 50, mCircleBorderPaint1);
                    canvas.drawOval(mX - (mR / smallScale - 15), mY + (mR / smallScale - 15) + 50, mX + (mR / smallScale - 15), mY - (mR / smallScale - 5) - 50, mCircleBorderPaint2);
                    canvas.drawOval(mX - mR / smallScale, mY + mR / smallScale + 50, mX + mR / smallScale, mY - mR / smallScale - 50, mFaceRoundShadePaint);
                } else {
                    // Fixed size equal to the small animation's end scale of 1.5.
                    canvas.drawOval((float) (mX - (mR / 1.5)), (float) (mY + (mR / 1.5) + 50), (float) (mX + (mR / 1.5)), (float) (mY - (mR / 1.5) - 50), mFaceRoundPaint);
                    canvas.drawOval((float) (mX - (mR / 1.5 - 5)), (float) (mY + (mR / 1.5 - 5) + 50), (float) (mX + (mR / 1.5 - 5)), (float) (mY - (mR / 1.5 - 5) - 50),
                            mCircleBorderPaint1);
                    canvas.drawOval((float) (mX - (mR / 1.5 - 15)), (float) (mY + (mR / 1.5 - 15) + 50), (float) (mX + (mR / 1.5 - 15)), (float) (mY - (mR / 1.5 - 5) - 50),
                            mCircleBorderPaint2);
                    canvas.drawOval((float) (mX - (mR / 1.5)), (float) (mY + (mR / 1.5) + 50), (float) (mX + (mR / 1.5)), (float) (mY - (mR / 1.5) - 50), mFaceRoundShadePaint);
                }
            } else if (mCurrentDistanceType == 1) {
                if (startScaleBigAnimation) {
                    canvas.drawOval(mX - mR / bigScale, mY + mR / bigScale + 50, mX + mR / bigScale, mY - mR / bigScale - 50, mFaceRoundPaint);
                    canvas.drawOval(mX - (mR / bigScale - 5), mY + (mR / bigScale - 5) + 50, mX + (mR / bigScale - 5), mY - (mR / bigScale - 5) - 50, mCircleBorderPaint1);
                    canvas.drawOval(mX - (mR / bigScale - 15), mY + (mR / bigScale - 15) + 50, mX + (mR / bigScale - 15), mY - (mR / bigScale - 5) - 50, mCircleBorderPaint2);
                    canvas.drawOval(mX - mR / bigScale, mY + mR / bigScale + 50, mX + mR / bigScale, mY - mR / bigScale - 50, mFaceRoundShadePaint);
                } else {
                    // Fixed size equal to the big animation's end scale of 1.0: half-width mR,
                    // half-height mR + 50.
                    canvas.drawOval(mX - mR, mY + mR + 50, mX + mR, mY - mR - 50, mFaceRoundPaint);
                    canvas.drawOval(mX - (mR - 5), mY + (mR - 5) + 50, mX + (mR - 5), mY - (mR - 5) - 50,
                            mCircleBorderPaint1);
                    canvas.drawOval(mX - (mR - 15), mY + (mR - 15) + 50, mX + (mR - 15), mY - (mR - 5) - 50,
                            mCircleBorderPaint2);
                    canvas.drawOval(mX - mR, mY + mR + 50, mX + mR, mY - mR - 50, mFaceRoundShadePaint);
                }
            }
            // The rings are drawn around the origin after translating to the centre; save and
            // restore keep the later translate from doubling the offset.
            if (mIsActiveLive) {
                canvas.save();
                // X，Y轴偏移
                canvas.translate(mX, mY);
                // 绘制圆环
                drawCircleLine(canvas);
                // 绘制完成进度
                drawSuccessCircleLine(canvas);
                // 绘制活体质量
                drawQualityEndCircleLine(canvas);
                canvas.restore();
            }

            // X，Y轴偏移
            canvas.translate(mX, mY);
            // 绘制跟随圆环
            drawOvalLine(canvas);
        }

        /**
         * 绘制背景圆环
         */
        private void drawCircleLine(Canvas canvas) {
            canvas.save();
            float height = 70;
            // 60 passes (0 to 354 in steps of 6) each stroke the same oval, half-width mR + 20 and
            // half-height mR + 70, with the gradient paint.
            for (int i = 0; i < 360; i += 6) {
                canvas.drawOval(-mR - 20, -mR - height, mR + 20, mR + height, mCirclePaint);
            }
            canvas.restore();
        }

        private void drawOvalLine(Canvas canvas) {
            canvas.save();
            float height = 70;
            // Rotates the gradient by mProgress degrees about the origin, which is the oval centre
            // after the translate, so raising progress spins the colours.
            Matrix matrix = new Matrix();
            //matrix操作
            matrix.setRotate(mProgress, 0, 0);
            //重新绘制颜色
            if (type == 0) {
                // A new gradient is built on every draw with type 0 and installed on the shared
                // paint.
                int[] colors = new int[]{
                        Color.parseColor("#A0F2D224"),
                        Color.parseColor("#80FFD000"),
                        Color.parseColor("#CC21EA59"),
                        Color.parseColor("#CC2468F2"),
                        Color.parseColor("#FF2468F2")
                };
                sweepGradient = new SweepGradient(0, 0, colors, null);
                sweepGradient.setLocalMatrix(matrix);
                mCirclePaint.setShader(sweepGradient);
            } else if (type == 1) {
                int[] colors = new int[]{
                        Color.parseColor("#1A0080FF"),
                        Color.parseColor("#6E0080FF"),
                        Color.parseColor("#CC2468F2"),
                        Color.parseColor("#CC2468F2"),
                        Color.parseColor("#FF2468F2")
                };
                sweepGradient = new SweepGradient(0, 0, colors, null);
                sweepGradient.setLocalMatrix(matrix);
                mCirclePaint.setShader(sweepGradient);
            } else if (type == 2) {
                // Zeroing mProgress makes the solid arc start at 0 degrees, and later frames keep
                // 0 until setProgress changes it.
                mProgress = 0;
            }
            // The ring sits 20 px outside the hole on every side: half-width mR/scale + 20 against
            // mR/scale, and half-height mR/scale + 70 against mR/scale + 50. Example: mR 361.8
            // with smallScale 1.5 gives RectF(-261.2, -311.2, 261.2, 311.2).
            if (mCurrentDistanceType == 0) {
                RectF rectF = null;
                if (startScaleSmallAnimation) {
                    rectF = new RectF(-mR / smallScale - 20, -mR / smallScale - height, mR / smallScale + 20, mR / smallScale + height);
                } else {
                    rectF = new RectF((float) (-mR / 1.5 - 20), (float) (-mR / 1.5 - height), (float) (mR / 1.5 + 20), (float) (mR / 1.5 + height));
                }
                // 绘制中心，椭圆的大小
                if (type == 2) {
                    // A 360 degree sweep always closes the ellipse; mProgress only moves where the
                    // stroke starts.
                    canvas.drawArc(rectF, mProgress, 360, false, mCirclePaint2);
                } else {
                    canvas.drawArc(rectF, mProgress, 360, false, mCirclePaint);
                }
            } else if (mCurrentDistanceType == 1) {
                RectF rectF = null;
                if (startScaleBigAnimation) {
                    rectF = new RectF(-mR / bigScale - 20, -mR / bigScale - height, mR / bigScale + 20, mR / bigScale + height);
                } else {
                    rectF = new RectF(-mR - 20, -mR - height, 20 + mR, mR + height);
                }
                // 绘制中心，椭圆的大小
                if (type == 2) {
                    canvas.drawArc(rectF, mProgress, 360, false, mCirclePaint2);
                } else {
                    canvas.drawArc(rectF, mProgress, 360, false, mCirclePaint);
                }
            }
            canvas.restore();

        }

        /**
         * 绘制成功进度
         */
        private void drawSuccessCircleLine(Canvas canvas) {
            int success = 330;
            float count = mSuccessActiveCount;
            float totalCount = mTotalActiveCount;
            // Float division: e.g. 2 of 4 gives 165 degrees. With both counts 0 the result is NaN,
            // which the int cast turns into 0, so no arc is drawn.
            float value = count / totalCount * success;
            float height = 70;
            int dr = (int) value;
            int space = 6;
            canvas.save();
            // The loop repeats one identical arc about dr/6 times. The sweep is dr + 30 from 12
            // o'clock (-90), so finishing all steps gives 330 + 30 = 360, a full ring, and 1 of 3
            // gives 110 + 30 = 140 degrees.
            for (int i = 0; i < dr; i += space) {
                canvas.drawArc(new RectF(-mR - 20, -mR - height, 20 + mR, mR + height), -90, dr + 30,
                        false, mCircleSelectPaint);
            }
            canvas.restore();
        }

        /**
         * 绘制活体质量结束
         */
        private void drawQualityEndCircleLine(Canvas canvas) {
            int space = 6;
            int dr = 0;
            float height = 70;
            // Once quality ends, the arc covers 30 degrees from the top, the same segment the
            // success arc's extra 30 adds.
            if (isQualityEnd) {
                dr = 30;
            }
            canvas.save();
            for (int i = 0; i < dr; i += space) {
            }
            canvas.drawArc(new RectF(-mR - 20, -mR - height, 20 + mR, mR + height), -90, dr,
                    false, mCircleSelectPaint);
            canvas.restore();
        }

    }

    /**
     * Centre height of the oval in this view's coordinates; 0 before the first layout.
     */
    public float getCircleCenterY() {
        return mY;
    }

    /**
     * Base radius before scaling; the drawn hole is smaller whenever the scale is above 1.
     */
    public float getRound() {
        return mR;
    }

    /**
     * No redraw is requested here; the new shape appears on the next invalidate, such as an
     * animation frame or another setter.
     */
    public void setCurrentDistanceType(int currentDistanceType) {
        mCurrentDistanceType = currentDistanceType;
    }

    /**
     * 设置是否活体
     */
    public void setIsActiveLive(boolean isActiveLive) {
        // No redraw is requested here either; the arcs appear or vanish on the next draw.
        this.mIsActiveLive = isActiveLive;
    }

}
