/*
 * Draws one image tile of the combination strip. The image at model.mData is loaded with Glide,
 * center-cropped to a fixed 100dp height with a width that follows the source's aspect ratio, and
 * given 4dp rounded corners. The width lives in mImageViewWidth: both the transformation and the
 * load listener recompute it through resetCombinationImageWidthAndHeight, and ImageContent reads
 * it when measuring, so each reset is followed by a posted relayout. Tapping the image reports
 * action 2 with the bound model to the RobotListBridge.
 */
package cn.fenbedex.duitu.chat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.fenbedex.lib.ui.recycleview.WaBaseRecycleItem;
import cn.fenbedex.lib.utils.ContextRunnable;
import cn.fenbedex.lib.utils.ContextUtil;
import cn.fenbedex.lib.utils.ViewUtils;

import com.dou.tuf.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class WaRobotCombinationImageChatItem extends WaBaseRecycleItem<WaRobotChatModel> {

    private RobotListBridge mRobotListBridge;
    private int mImageViewHeight;
    private int mImageViewWidth;
    private final Paint mShaderPaint;
    private int mImageCorner;
    private BitmapTransformation mBitmapTransformation;

    private final int IMAGE_HEIGHT = 100;
    private ImageContent mImageContent;

    public WaRobotCombinationImageChatItem(@NonNull Context context) {
        super(context);

        mImageViewHeight = ViewUtils.dipToPx(context, IMAGE_HEIGHT);
        // Starts square, and the first loaded image replaces the width.
        mImageViewWidth = mImageViewHeight;

        // 4dp 的圆角
        mImageCorner = ViewUtils.dipToPx(context, 4);
        mShaderPaint = new Paint();
        mShaderPaint.setAntiAlias(true);

        mImageContent = new ImageContent(getContext());
        mImageContent.setBackgroundResource(R.drawable.mainview_shadow);
        addView(mImageContent);

    }

    @Override
    protected void onModelChanged(final WaRobotChatModel model) {
        String url = model.mData;

        // A fresh transformation is made for each bind. Glide applies it off the main thread, so
        // it writes mImageViewWidth from there.
        mBitmapTransformation = new BitmapTransformation(getContext().getApplicationContext()) {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                // The width is recomputed from this source first, so the crop and the corner
                // bitmap below use it.
                resetCombinationImageWidthAndHeight(toTransform.getWidth(), toTransform.getHeight());
                // Read once: another load or the listener may reset the field meanwhile.
                final int imageWidth = mImageViewWidth;
                Bitmap clipBitmap = TransformationUtils.centerCrop(pool.get(imageWidth, mImageViewHeight, Bitmap.Config.ARGB_8888), toTransform,
                        imageWidth, mImageViewHeight);

                // A second pool bitmap receives the rounded result, and a new one is allocated
                // when the pool has none of that size.
                Bitmap cornerBitmap = pool.get(imageWidth, mImageViewHeight,
                        Bitmap.Config.ARGB_8888);

                if (cornerBitmap == null) {
                    cornerBitmap = Bitmap.createBitmap(imageWidth, mImageViewHeight,
                            Bitmap.Config.ARGB_8888);
                }
                final BitmapShader shader = new BitmapShader(clipBitmap,
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                // Loads of this item may run at once: one at a time sets and draws with the shared paint.
                synchronized (mShaderPaint) {
                    mShaderPaint.setShader(shader);

                    final Canvas canvas = new Canvas(cornerBitmap);
                    // Clearing matters when the pool hands back a used bitmap; without it, old
                    // pixels would show in the transparent corners.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    final RectF rectF = new RectF(0, 0, imageWidth, mImageViewHeight);

                    canvas.drawRoundRect(rectF, mImageCorner, mImageCorner, mShaderPaint);
                }

                // The crop is recycled only when centerCrop returned a new bitmap, never the
                // source bitmap passed in.
                if (clipBitmap != toTransform) {
                    if (!clipBitmap.isRecycled()) {
                        clipBitmap.recycle();
                    }
                }
                return cornerBitmap;
            }

            @Override
            public String getId() {
                // Glide uses this id in the cache key of transformed results, and it is the same
                // for every instance and image.
                return "head_avatar_2";
            }
        };
        if (ContextUtil.isInvalid(getContext())) {
            return;
        }

        // No load starts when ContextUtil reports the context invalid. SOURCE caches the original
        // data on disk rather than the transformed result.
        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isMemoryCache) {
                        final int height = resource.getIntrinsicHeight();
                        final int width = resource.getIntrinsicWidth();

                        resetCombinationImageWidthAndHeight(width, height);

                        // Returning false lets Glide still set the resource on the target; this
                        // callback only refreshes the width from the drawable's size.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .dontAnimate()
                .placeholder(R.drawable.placeholder)
                .transform(mBitmapTransformation)
                .into(mImageContent.mImageView);
    }

    /**
     * 根据原有的长宽比例重设置图片的宽度和背景宽度
     *
     * @param width
     * @param height
     */
    private void resetCombinationImageWidthAndHeight(int width, int height) {

        // Multiplies before dividing to keep int precision. Example at density 2: height 200 px
        // and a 600 x 400 source give 200 * 600 / 400 = 300 px. height must not be 0, since the
        // int division throws on zero.
        mImageViewWidth = mImageViewHeight * width / height;

        // Posted because this can be called from Glide's worker thread, and requestLayout belongs
        // on the view's own thread.
        post(new ContextRunnable(getContext()) {
            @Override
            public void execute() {
                mImageContent.requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Zero specs are UNSPECIFIED. ImageContent ignores them and sizes itself from
        // mImageViewWidth and mImageViewHeight, and the tile takes that size.
        mImageContent.measure(0, 0);

        setMeasuredDimension(mImageContent.getMeasuredWidth(), mImageContent.getMeasuredHeight());
    }

    public void setRobotListBridge(RobotListBridge robotListBridge) {
        this.mRobotListBridge = robotListBridge;
    }


    class ImageContent extends ViewGroup {

        // 只画了图片
        private final ImageView mImageView;
        private int mHorizontalPadding;
        private int mVerticalPadding;

        public ImageContent(@NonNull Context context) {
            super(context);

            mHorizontalPadding = ViewUtils.dipToPx(context, 2);
            mVerticalPadding = ViewUtils.dipToPx(context, 4);

            mImageView = new ImageView(context);

            addView(mImageView);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs setRobotListBridge to have been called before a tap; the strip's
                    // recycler does so before each bind.
                    mRobotListBridge.onItemAction(2, mModel);
                }
            });
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewUtils.measureExactly(mImageView, mImageViewWidth, mImageViewHeight);
            // Adds 2dp on each side, but the 4dp only once, below the image, since the image is
            // laid out at top 0. At density 2 a 300 x 200 px image gives a 308 x 208 px box.
            setMeasuredDimension(mImageViewWidth + mHorizontalPadding * 2, mImageViewHeight + mVerticalPadding);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            ViewUtils.layoutAt(mImageView, mHorizontalPadding, 0);
        }
    }
}
