/*
 * Shows or updates the crack-image overlay window for BrokenScreenService when run with mode 2;
 * any other mode does nothing. It measures the status bar height and the navigation bar size, then
 * reads the selected crack image's pixel size. From these it sizes a layer that covers the real
 * screen while keeping the image's proportions, and picks a 90 or 270 degree rotation on landscape
 * screens. Under the service's overlayLock, the first run inflates, fills and adds the layout;
 * later runs only update the existing window's params. It reads and writes state shared with the
 * service (stopping, overlayLayout, overlayImage, effectActive) and can post a
 * DelayedActionRunnable to the service's main handler.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvaren.brokenscreeneffect.BrokenScreenService;
import com.selvaren.brokenscreeneffect.R;

public final class BreakScreenTask implements Runnable {
    /**
     * Only 2 selects any work in run; any other value makes run a no-op.
     */
    public final byte mode;
    /**
     * Cast to BrokenScreenService in mode 2, so it must be that service whenever mode is 2.
     */
    public final Object target;
    /**
     * True makes the image visible at once, plays the alarm and starts the delayed effect on first
     * add; false keeps the image hidden.
     */
    public final boolean showCrack;

    public BreakScreenTask(Object target, boolean showCrack, byte mode) {
        this.mode = mode;
        this.target = target;
        this.showCrack = showCrack;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 2: {
                BrokenScreenService service = (BrokenScreenService) this.target;
                int[] overlayImages = BrokenScreenService.CRACK_IMAGES;

                // Nothing is built once the service has begun stopping.
                if (!service.stopping) {
                    // TYPE_APPLICATION_OVERLAY FROM ANDROID 8, TYPE_PHONE BEFORE
                    int windowType = WindowManager.LayoutParams.TYPE_PHONE;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }

                    WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                    // Without a window manager no overlay can be added, so the service reports an
                    // error and stops.
                    if (windowManager == null) {
                        service.showErrorAndStop();
                        return;
                    }

                    // CALCULATE THE STATUS BAR HEIGHT BASED ON THE DEVICE OS VERSION
                    Resources resources = service.getResources();
                    int statusBarHeight;
                    // Looks the platform's status bar height dimension up by name; a result of 0
                    // means it was not found.
                    int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
                    if (resId > 0) {
                        statusBarHeight = resources.getDimensionPixelSize(resId);
                    } else {
                        // Fallback is 24 dp from Android 6 on and 25 dp before, converted to
                        // pixels and rounded up; for example, 24 dp at density 2.75 gives
                        // ceil(66.0) = 66 px.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            statusBarHeight = 24;
                        } else {
                            statusBarHeight = 25;
                        }

                        statusBarHeight = (int) Math.ceil((float) statusBarHeight * resources.getDisplayMetrics().density);
                    }

                    // MEASURE THE NAVIGATION BAR SIZE BASED ON THE DEVICE OS VERSION
                    Point navBarSize;
                    Point size;
                    Point realSize;
                    // From Android 11 the bar comes from the window's navigation bar insets; the
                    // first nonzero side among bottom, right and left wins, paired with the full
                    // window width or height.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                        WindowInsets windowInsets = windowMetrics.getWindowInsets();
                        Insets insets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                        Rect bounds = windowMetrics.getBounds();
                        int windowWidth = bounds.width();
                        int windowHeight = bounds.height();
                        if (insets.bottom > 0) {
                            navBarSize = new Point(windowWidth, insets.bottom);
                        } else if (insets.right > 0) {
                            navBarSize = new Point(insets.right, windowHeight);
                        } else if (insets.left > 0) {
                            navBarSize = new Point(insets.left, windowHeight);
                        } else {
                            // No nav inset gives (0,0), which counts as no navigation bar below.
                            navBarSize = new Point();
                        }
                    } else {
                        // Before Android 11 the bar is the gap between the usable and the real
                        // display size; for example, usable 1080x2148 and real 1080x2340 give a
                        // 1080x192 bar at the bottom.
                        Display display = windowManager.getDefaultDisplay();
                        size = new Point();
                        display.getSize(size);
                        realSize = new Point();
                        display.getRealSize(realSize);
                        // A usable width narrower than the real width means a side bar, sized as
                        // the width gap by the usable height.
                        if (size.x < realSize.x) {
                            navBarSize = new Point(realSize.x - size.x, size.y);
                        } else if (size.y < realSize.y) {
                            navBarSize = new Point(size.x, realSize.y - size.y);
                        } else {
                            navBarSize = new Point();
                        }
                    }

                    // BITMAP LAYER PARAMS
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true; // Just get image size of the bitmap.

                    // imageSelected must be a valid index into CRACK_IMAGES.
                    BitmapFactory.decodeResource(resources, overlayImages[service.imageSelected], options);
                    // With inJustDecodeBounds set, only the out size fields are filled, so this
                    // gets the image size without decoding pixels; non-positive values make the
                    // sizing below be skipped.
                    Point imageBitmapSize = new Point(options.outWidth, options.outHeight);
                    Display display = windowManager.getDefaultDisplay();
                    realSize = new Point();
                    // The real size is read again here for every API level, because the Android 11
                    // branch above never fills realSize.
                    display.getRealSize(realSize);
                    // Stays (-1,-1) when sizing is skipped; -1 equals MATCH_PARENT, so without the
                    // status bar extra the overlay then fills its parent.
                    Point maxBitmapLayerSize = new Point(-1, -1);
                    boolean noNavBar = navBarSize.y <= 0 && navBarSize.x <= 0;

                    // A bar wider than it is tall sits at the bottom: 1080x192 gives true, while a
                    // 126x1080 side bar gives false.
                    boolean navBarAtBottom = navBarSize.y < navBarSize.x;

                    // X applies to a side bar and Y to a bottom bar; with no bar both are false,
                    // and they are never both true.
                    boolean isInLayoutForCalculateSizeX = !navBarAtBottom && !noNavBar;
                    boolean isInLayoutForCalculateSizeY = navBarAtBottom && !noNavBar;
                    // Stays 0 unless the landscape square branch below picks 90 or 270.
                    int rotation = 0;

                    // Requiring every size to be positive also keeps the divisions below from
                    // dividing by zero.
                    if (imageBitmapSize.x > 0 && imageBitmapSize.y > 0 && realSize.x > 0 && realSize.y > 0) {
                        // THE IMAGE PROPORTION
                        float imageProportion = (float) imageBitmapSize.x / (float) imageBitmapSize.y;
                        float screenProportion = (float) realSize.x / (float) realSize.y;

                        // CALCULATE THE OVERLAY LAYER SIZE TAKING CARE OF THE IMAGE SIZE AND SCREEN SIZE
                        if ((float) realSize.x > (float) realSize.y) {

                            // The layer is a square, rotated 90 or 270 by orientation. Example:
                            // screen 2340x1080, image 1080x2340 gives max(2340, 1080*2.1667=2340),
                            // so the square is 2340x2340.
                            if (screenProportion >= imageProportion) {
                                maxBitmapLayerSize.x = Math.max(realSize.x, (int) ((float) realSize.y * ((float) imageBitmapSize.y / (float) imageBitmapSize.x)));
                                maxBitmapLayerSize.y = maxBitmapLayerSize.x;
                                // Orientation values from 0 to 180 give 90; anything else,
                                // negative values included, gives 270.
                                rotation = (service.orientation >= 0 && service.orientation <= 180) ? 90 : 270;
                            } else {
                                // A landscape screen relatively narrower than the image takes the
                                // screen height and the width that keeps the image ratio.
                                maxBitmapLayerSize.y = realSize.y;
                                maxBitmapLayerSize.x = (int) ((float) realSize.y * imageProportion);
                            }
                        } else if (screenProportion >= imageProportion) {
                            // A portrait screen at least as wide, in ratio, as the image takes the
                            // full width and a scaled height; for example, screen 1080x1920 and
                            // image 1000x2000 give 1080x2160.
                            maxBitmapLayerSize.x = realSize.x;
                            maxBitmapLayerSize.y = (int) ((float) imageBitmapSize.y / (float) imageBitmapSize.x * (float) realSize.x);
                        } else {
                            // Otherwise the layer takes the full height and a ratio-keeping width;
                            // for example, screen 1080x2340 and image 1080x1920 give
                            // (int)(2340*0.5625) = 1316, so 1316x2340.
                            maxBitmapLayerSize.y = realSize.y;
                            maxBitmapLayerSize.x = (int) ((float) realSize.y * imageProportion);
                        }
                    }

                    // CREATE THE ORIGINAL AND IF NECESSARY MODIFIED PARAMS FOR THE OVERLAY ITEMS
                    WindowManager.LayoutParams originalParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, windowType,
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | (service.orientation == 255 ? WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE),
                            PixelFormat.TRANSLUCENT);
                    originalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    originalParams.width += (isInLayoutForCalculateSizeX ? 5 * statusBarHeight : 2 * statusBarHeight);
                    originalParams.height -= isInLayoutForCalculateSizeY ? 2 * statusBarHeight : 0;

                    // CREATE THE NEW PARAMS FOR THE MAIN LAYER OVERLAY
                    WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, windowType,
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                    // Adds two status bar heights along the nav bar's axis; for example, a
                    // 2340x2340 layer with a bottom bar and a 66 px status bar gets height 2472.
                    overlayParams.width = maxBitmapLayerSize.x + (isInLayoutForCalculateSizeX ? 2 * statusBarHeight : 0);
                    overlayParams.height = maxBitmapLayerSize.y + (isInLayoutForCalculateSizeY ? 2 * statusBarHeight : 0);
                    // BEHIND makes the window follow the orientation of whatever activity is below
                    // it.
                    overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                    overlayParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;

                    // IF ANDROID 12 OR HIGHER, LOWER THE OPACITY
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        overlayParams.alpha = 0.8f;
                    }
                    // While the touch trigger waits for its touch, the window takes touches.
                    if (!showCrack && service.initType == 0 && !service.effectActive) {
                        overlayParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                    }

                    // OVERLAY LAYOUT CONFIGURATION
                    // The lock ensures only one layout is inflated and added, even if several runs
                    // overlap.
                    synchronized (service.overlayLock) {
                        // Only the first run creates and adds the layout; later runs take the else
                        // branch and just update the existing window.
                        if (service.overlayLayout == null) {
                            LayoutInflater inflater = (LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // A missing inflater or a failed inflation ends in an error stop and
                            // leaves overlayLayout null.
                            service.overlayLayout = (RelativeLayout) (inflater != null ? inflater.inflate(R.layout.activity_break_screen, null) : null);
                            if (service.overlayLayout == null) {
                                service.showErrorAndStop();
                                return;
                            }

                            service.overlayImage = (ImageView) service.overlayLayout.findViewById(R.id.iv_break);
                            if (service.overlayImage == null) {
                                service.showErrorAndStop();
                                return;
                            }

                            // Without showCrack, the image starts invisible and no alarm plays.
                            if (!showCrack) {
                                service.overlayImage.setVisibility(View.INVISIBLE);
                            } else {
                                service.playAlarm();
                            }

                            // The image and rotation are set before addView, so the window first
                            // appears with them already applied.
                            service.overlayImage.setImageResource(overlayImages[service.imageSelected]);
                            service.setOverlayRotation(rotation);

                            // These are the exceptions addView can raise for a rejected overlay
                            // window; each one stops the service.
                            try {
                                windowManager.addView(service.overlayLayout, overlayParams);
                            } catch (WindowManager.BadTokenException | IllegalArgumentException | SecurityException e) {
                                service.showErrorAndStop();
                                return;
                            }

                            // effectActive guards the post, so the delayed action is queued only
                            // once per activation, and never while stopping.
                            if (showCrack && !service.stopping) {
                                if (!service.effectActive) {
                                    service.effectActive = true;
                                    service.mainHandler.post(new DelayedActionRunnable(service, (byte) 2));
                                }
                            }
                        } else if (service.overlayImage != null) {
                            // Applies the newly computed size and flags to the same window, resets
                            // the image margins to 0 and reapplies the rotation.
                            windowManager.updateViewLayout(service.overlayLayout, overlayParams);
                            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) service.overlayImage.getLayoutParams();
                            imageViewParams.topMargin = 0;
                            imageViewParams.leftMargin = 0;
                            service.overlayImage.setLayoutParams(imageViewParams);
                            service.setOverlayRotation(rotation);
                        }

                        // IF A NAVIGATION BAR IS PRESENT, ADD A LAYOUT LISTENER TO THE OVERLAY
                        if (isInLayoutForCalculateSizeY || isInLayoutForCalculateSizeX) {
                            // A listener is added on every run that finds a nav bar; it gets the
                            // bar's axis and the real screen size measured here.
                            ViewTreeObserver vto = service.overlayLayout.getViewTreeObserver();
                            vto.addOnGlobalLayoutListener(new LayoutListener(service, isInLayoutForCalculateSizeY, realSize));
                        }
                    }
                }
            }
            break;
        }

    }
}
