package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class NetworkImageView extends ImageView {
    /** The URL of the network image to load */
    private String b;

    /**
     * Resource ID of the image to be used as a placeholder until the network
     * image is loaded.
     */
    private int c;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int e;
    /***
     *        Default bitmap of the image to be used as a placeholder until the network
     *        image is loaded.
     */
    private Bitmap d;

    /** Local copy of the ImageLoader. */
    private ImageLoader f_3;

    /** Current ImageContainer. (either in-flight or finished) */
    private ImageLoader.ImageContainer g;

    /**
     * When true, every bitmap set on this view also resets its layout height to keep the bitmap's
     * aspect ratio at the current view width.
     */
    private boolean h = false;

	private NetworkImageView i; 
    
    public void setStretch(boolean stretch) {
		this.h = stretch;
	}

	public NetworkImageView(Context context) {
        this(context, null);
		i = this; 
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
		i = this; 
    }
    
    /**
     * Headers from the last URL call, kept so that later layout passes reload with the same
     * headers.
     */
    Map<String,String> a;

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		i = this; 
    }

    /**
     * Sets URL of the image that should be loaded into this view. Note that
     * calling this will immediately either set the cached image (if available)
     * or the default image specified by
     * {@link NetworkImageView#setDefaultImageResId(int)} on the view.
     *
     * NOTE: If applicable, {@link NetworkImageView#setDefaultImageResId(int)} and
     * {@link NetworkImageView#setErrorImageResId(int)} should be called prior to
     * calling this function.
     *
     * @param url The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, Map<String, String> headers) {
        this.b = url;
        this.f_3 = imageLoader;
        // Stored here because onLayout calls the loader with this field, not with a parameter.
        this.a = headers;
        // The URL has potentially changed. See if we need to load it.
        a(false, headers);
    }
    
    public void setImageUrl(String url, ImageLoader imageLoader){
    	// Passes null headers, so it also clears any headers kept from an earlier call.
    	setImageUrl(url, imageLoader, null);
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        this.c = defaultImage;
        this.d = BitmapFactory.decodeResource(getResources(), this.c);
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        this.e = errorImage;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    void a(final boolean isInLayoutPass, Map<String, String> headers) {
        // Runs from the URL setter and from every onLayout. It returns early until the view has a
        // size or is wrap_content both ways, so a load skipped while unsized is retried on the
        // next layout.
        int width = getWidth();
        int height = getHeight();

        boolean wrapWidth = false;
        boolean wrapHeight = false;
        if(getLayoutParams() != null){
             wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
             wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        boolean isFullyWrapContent = wrapWidth && wrapHeight;

        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        boolean isFullyLaidOut = width != 0 || height != 0 || isFullyWrapContent;
        if (!isFullyLaidOut) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(b)) {
            if (g != null) {
                g.cancelRequest();
                g = null;
            }
            a();
            return;
        }

        // Calculate the max image width / height to use while ignoring WRAP_CONTENT dimens.
        int maxWidth = wrapWidth ? 0 : width;
        int maxHeight = wrapHeight ? 0 : height;


        // if there was an old request in this view, check if it needs to be canceled.
        if (g != null && g.getRequestUrl() != null) {
            // Same URL as the current container: keep it, so repeated layout passes never restart
            // the request.
            if (g.getRequestUrl().equals(b)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                g.cancelRequest();
                // Show the placeholder while the new URL loads, rather than the old image.
                a();
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        ImageLoader.ImageContainer newContainer = f_3.get(b,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With no error resource set, the view keeps what it already showed,
                        // normally the placeholder.
                        if (e != 0) {
                            setImageResource(e);
                        }
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                        // If this was an immediate response that was delivered inside of a layout
                        // pass do not set the image immediately as it will trigger a requestLayout
                        // inside of a layout. Instead, defer setting the image by posting back to
                        // the main thread.
                        if (isImmediate && isInLayoutPass) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-enters with isImmediate false, so the posted run sets the
                                    // image outside the layout pass.
                                    onResponse(response, false);
                                }
                            });
                            return;
                        }

                        if (response.getBitmap() != null) {
                        	if(h){
                        		// Resizes first so the layout params follow the bitmap's ratio
                        		// before it is shown.
                        		NetworkImageView.this.a(i, response.getBitmap(),i.getHeight()); 
                        	}
                            setImageBitmap(response.getBitmap());
                        } else if (c != 0) {
                            setImageResource(c);
                        }
                    }
                }, maxWidth, maxHeight);


        // update the ImageContainer to be the new bitmap container.
        g = newContainer;
    }
    
    /**
     * Shows the placeholder if one is set, otherwise clears the image.
     */
    private void a() {
        if (c != 0) {
            setImageResource(c);
        } else {
            setImageBitmap(null);
        }
    }
    
    /**
     * 调整视图的高度
     * @param bitmap
     */
    public void a(NetworkImageView view,Bitmap bitmap,int height){
    	// Sets the layout height to the bitmap height scaled by view width / bitmap width. For
    	// example, a 100x50 bitmap in a 300 px wide view gives 150. If the scaled height is 0, as
    	// before measuring, the passed height is kept. A null bitmap or missing layout params
    	// changes nothing.
    	if(bitmap != null){
    		int width = bitmap.getWidth();
    		int realHeight = bitmap.getHeight();
    		float percent =(float) view.getWidth()/width;
    		
    		int actualHeight = (int) (realHeight * percent);
    		if(actualHeight  > 0 ) height = actualHeight;
    		ViewGroup.LayoutParams p = view.getLayoutParams();
            if(p != null){
	    		p.height = height;
	    		p.width = view.getMeasuredWidth();
	    		view.setLayoutParams(p);
            }
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// With a bitmap background, the height follows its aspect ratio at the offered width: a
    	// 200x100 background at width 400 gives 200. An EXACTLY height spec overrides that, and
    	// any positive result is passed on as EXACTLY.
    	int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    	int heightSize = 0;
    	int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
    	Drawable drawable = getBackground();
        if(drawable != null && maxWidth > 0 && drawable instanceof BitmapDrawable){
        	Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        	if(bitmap != null && bitmap.getWidth() > 0){
        		heightSize = bitmap.getHeight() * maxWidth / bitmap.getWidth();
        	}
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
            	heightSize = MeasureSpec.getSize(heightMeasureSpec);
            	break;
        }
    	
    	super.onMeasure(widthMeasureSpec, heightSize > 0 ? MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
    			: heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Retry the load now that bounds are known, using the headers from the last URL call.
        a(true, a);
    }

    @Override
    public void onDetachedFromWindow() {
        // Dropping the container means a layout after reattach starts a fresh request instead of
        // returning early on the same URL.
        if (g != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            g.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            g = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
    	super.drawableStateChanged();
    	// Redraw on state changes such as pressed, so state-dependent drawables update.
    	invalidate();
    }
    
    public String getmUrl() {
		return b;
	}

	public void setmUrl(String mUrl) {
		// Only stores the URL. Nothing loads until the next layout pass reaches the loader.
		this.b = mUrl;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// With stretch on, this resizes for every bitmap, including the loader's; a null bitmap
		// leaves the layout as is.
		if(h){
    		a(i, bitmap,i.getHeight()); 
    	}
		super.setImageBitmap(bitmap);
	}
}
