/*
 * Draws a tutorial overlay over an Activity's window: a dimmed layer with a clear full-width band
 * across a target view, plus a close image placed relative to that band. The caller sets options
 * and a target, then calls show. setTarget posts a delayed runnable that attaches the overlay to
 * the decor view, unless show has already found the tip recorded in StoreUtils. A layout listener
 * on the target computes the band's centre point, after which onDraw cuts the band and createViews
 * places the button. Any touch release closes the tip, and only releases inside the band or on the
 * close button report gotItClicked.
 */
package com.callemex.wumartmms.widget.tips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callemex.wumartmms.R;

public class ShowTipsView extends RelativeLayout {
    /**
     * Alpha of the dim layer on a 0 to 255 scale.
     */
    private int background_alpha = 68;
    /**
     * Zero means unset, in which case onDraw falls back to black.
     */
    private int background_color;
    private int bottomMarg = 18;
    private Drawable btnDrawable;
    /**
     * Milliseconds setTarget waits before attaching the overlay; it is read when setTarget runs,
     * so setDelay must come first.
     */
    private int delay = 0;
    private String description;
    /**
     * Key for the show-once flag; tips sharing an ID share one stored flag.
     */
    private int displayOneTimeID = 0;
    /**
     * rightMarg and bottomMarg hold dp values; createViews converts them to pixels for the button.
     */
    private int rightMarg = 115;

    private ShowTipsViewInterface callback;
    private Bitmap bitmap;
    private Paint paint, bitmapPaint, transparentPaint;
    private Canvas bitmapCanvas;
    private boolean displayOneTime;
    private StoreUtils showTipsStore;
    private PorterDuffXfermode porterDuffXfermode;
    View targetView;
    /**
     * Centre of the band in window coordinates once the layout listener has run; in custom mode it
     * first holds an offset from the target's origin.
     */
    Point showhintPoints;
    boolean isMeasured, custom, shownBefore;
    private int heightPixels;
    private int widthPixels;
    /**
     * Band edges written by onDraw and read by onTouchEvent; before the first draw both are 0, so
     * every release counts as outside.
     */
    private int topy,bottomy;

    public interface ShowTipsViewInterface {
        void gotItClicked();
    }

    public ShowTipsView(Context context) {
        super(context);
        init();
    }

    public ShowTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ShowTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The callback fires only for releases inside the band or on the close button; other releases
     * just close. The context must be an Activity.
     */
    void closeTip(boolean inside) {
        if (getCallback() != null) {
            if(inside){
                getCallback().gotItClicked();
            }
        }
        setVisibility(View.GONE);
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(this);
    }

    void createViews() {
        removeAllViews();
        int location[] = new int[2];
        targetView.getLocationInWindow(location);
        targetView.getLocationOnScreen(location);

        LayoutParams detailsRp = null;
        ImageView btnClose = new ImageView(getContext());
        if (btnDrawable != null)
            btnClose.setImageDrawable(btnDrawable);

        detailsRp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        detailsRp.addRule(ALIGN_PARENT_BOTTOM);
        detailsRp.addRule(ALIGN_PARENT_RIGHT);
        detailsRp.rightMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, rightMarg,
                getContext().getResources().getDisplayMetrics());

        int bottomPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, bottomMarg,
                getContext().getResources().getDisplayMetrics());
        // Example: screen height 1920, centre y 600, target height 100, bottomMarg 18 dp = 54 px
        // gives a margin of 1274, so the button's bottom sits at y 646.
        detailsRp.bottomMargin = heightPixels-showhintPoints.y-targetView.getHeight()+bottomPx;

        btnClose.setLayoutParams(detailsRp);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTip(true);
            }
        });

        addView(btnClose);
    }

    /**
     * 获取屏幕信息
     */
    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
    }


    private void init() {
        readScreenSize();
        setVisibility(View.GONE);
        setBackgroundColor(Color.TRANSPARENT);
        // Registering a listener also makes the view clickable, so super.onTouchEvent accepts
        // ACTION_DOWN and the later ACTION_UP reaches onTouchEvent.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks so they do not reach the views beneath
            }
        });

        showTipsStore = new StoreUtils(getContext());
        paint = new Paint();
        bitmapPaint = new Paint();
        transparentPaint = new Paint();
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }


    public ShowTipsViewInterface getCallback() {
        return callback;
    }


    public int getDelay() {
        return delay;
    }


    public String getDescription() {
        return description;
    }


    public int getDisplayOneTimeID() {
        return displayOneTimeID;
    }

    public boolean isDisplayOneTime() {
        return displayOneTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {

            // The bitmap is created once, at the size of the first canvas, and is reused
            // afterwards, cleared before each draw.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(canvas.getWidth(),canvas.getHeight(), Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
            }
            bitmap.eraseColor(Color.TRANSPARENT);

            if (background_color != 0)
                paint.setColor(background_color);
            else
                paint.setColor(Color.parseColor("#000000"));

            paint.setAlpha(background_alpha);
            bitmapCanvas.drawRect(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight(), paint);

            transparentPaint.setColor(ContextCompat.getColor(getContext(),android.R.color.transparent));
            // CLEAR erases the dim pixels under the rectangle, leaving a see-through band over the
            // target.
            transparentPaint.setXfermode(porterDuffXfermode);

            // The band spans the target's height around its centre, e.g. centre 600 and height 100
            // give 550 to 650, and always the full screen width.
            topy=showhintPoints.y-targetView.getHeight()/2;
            bottomy=showhintPoints.y+targetView.getHeight()/2;

            bitmapCanvas.drawRect(0,topy, widthPixels, bottomy,
                    transparentPaint);

            // Any exception, such as showhintPoints still being null before the first layout pass,
            // is caught before this line, so nothing is drawn for that frame.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float y=event.getY();
            // Bounds are strict: a release exactly on topy or bottomy counts as outside.
            if(topy<y && y<bottomy){
                closeTip(true);
            }else{
                closeTip(false);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setBackground_alpha(int background_alpha) {
        // Clamps to the valid alpha range, so 300 becomes 255 and -5 becomes 0.
        if (background_alpha > 255)
            this.background_alpha = 255;
        else if (background_alpha < 0)
            this.background_alpha = 0;
        else
            this.background_alpha = background_alpha;
    }

    public void setBackground_color(int background_color) {
        this.background_color = background_color;
    }

    public void setBottomMarg(int bottomMarg) {
        this.bottomMarg = bottomMarg;
    }

    public void setBtnDrawable(Drawable btnDrawable) {
        this.btnDrawable = btnDrawable;
    }

    public void setCallback(ShowTipsViewInterface callback) {
        this.callback = callback;
    }


    public void setDelay(int delay) {
        this.delay = delay;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public void setDisplayOneTime(boolean displayOneTime) {
        this.displayOneTime = displayOneTime;
    }


    public void setDisplayOneTimeID(int displayOneTimeID) {
        this.displayOneTimeID = displayOneTimeID;
    }

    public void setRightMarg(int rightMarg) {
        this.rightMarg = rightMarg;
    }


    /**
     * The Handler posts to the calling thread's looper, so even a zero delay runs after the
     * current code returns, giving show a chance to set shownBefore first.
     */
    public void setTarget(final View target) {
        this.targetView = target;
        if (targetView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // shownBefore is checked when the runnable runs, not when it is posted.
                    if (shownBefore) return;
                    ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView())
                            .addView(ShowTipsView.this);
                    ShowTipsView.this.setVisibility(View.VISIBLE);
                    Animation fadein = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                    ShowTipsView.this.startAnimation(fadein);

                    targetView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            // The listener removes itself after the first pass
                                            // where the target has non-zero width and height.
                                            if (!isMeasured) {
                                                if (targetView.getHeight() > 0 && targetView.getWidth() > 0) {
                                                    isMeasured = true;
                                                }
                                                if (!custom) {
                                                    int location[] = new int[2];
                                                    targetView.getLocationInWindow(location);

                                                    // Example: a target at window position (40, 500)
                                                    // sized 200 by 100 gives a centre of (140, 550).
                                                    showhintPoints = new Point(location[0]
                                                            + targetView.getWidth()
                                                            / 2, location[1]
                                                            + targetView.getHeight()
                                                            / 2);
                                                } else {
                                                    int pos[] = new int[2];
                                                    targetView.getLocationInWindow(pos);
                                                    // The stored offset is shifted by the target's
                                                    // window position, e.g. offset (30, 20) at (40, 500)
                                                    // becomes (70, 520).
                                                    showhintPoints=new Point(pos[0]+showhintPoints.x, pos[1]+showhintPoints.y);
                                                }
                                                // invalidate redraws the band at the new point, and
                                                // createViews rebuilds the close button against it.
                                                ShowTipsView.this.invalidate();
                                                createViews();
                                            }
                                            if (isMeasured) {
                                                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            }
                                        }
                                    });
                }
            }, getDelay());
        }
    }


    /**
     * This only records state; the offset becomes window coordinates in the layout listener that
     * the one-argument setTarget registers.
     */
    public void setTarget(View target, int x, int y) {
        custom = true;
        this.targetView = target;
        showhintPoints = new Point(x, y);
    }

    /**
     * This only applies the show-once rule. A tip is marked shown here, before the user has
     * actually seen it; one shown before is not attached by setTarget's delayed runnable.
     */
    public void show() {
        // Without displayOneTime the tip appears every time and nothing is stored.
        if (isDisplayOneTime()) {
            if (showTipsStore.hasShown(getDisplayOneTimeID())) {
                shownBefore = true;
                setVisibility(GONE);
                ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView())
                        .removeView(this);
            } else {
                showTipsStore.storeShownId(getDisplayOneTimeID());
            }
        }
    }

}
