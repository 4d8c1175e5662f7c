/*
 * A single runnable type carries a target, a payload and a mode byte, and on execute performs one
 * of several UI or listener actions. The mode decides how target and payload are cast, so a caller
 * must pair them with the matching types or execute throws ClassCastException. run goes through
 * TaskRunner.runSafely, and onError forwards any reported throwable to Preconditions2.report.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public final class DeferredTask implements SafeRunnable {
    /**
     * The two-argument constructor sets this to 1, and any value outside 0 to 6 reaches the
     * default branch that builds a ContentView.
     */
    public final byte mode;
    public final Object target;
    public final Object payload;

    /**
     * Shortcut for mode 1, where the payload is the controller to attach and the target is the
     * host layout.
     */
    public DeferredTask(ContentController payload, HostLayout target) {
        this.mode = 1;
        this.payload = payload;
        this.target = target;
    }

    public DeferredTask(Object target, Object payload, byte mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void execute() {
        switch (this.mode) {
            case 0:
                HostLayout host = (HostLayout) this.target;
                ContentView contentView = (ContentView) this.payload;
                // getClass() serves only as a null check here, so a null payload throws
                // NullPointerException before anything is added.
                contentView.getClass();
                // The view is added only when the host is not already its parent, so running the
                // task again does not add it a second time.
                if (contentView.getParent() != host) {
                    ViewUtils.addView(2, contentView, CommonUtils.matchParentParams(), host);
                }
                ViewUtils.updateLayout(contentView);
                contentView.bringToFront();
                ContentController controller = contentView.controller;
                controller.setActive(true);
                controller.setActive(false);
                return;
            case 1:
                ContentController contentController = (ContentController) this.payload;
                HostLayout hostLayout = (HostLayout) this.target;
                // The host is marked attached before its listener is notified and the layout
                // refreshed, so the listener already sees attached as true.
                contentController.attach(hostLayout, hostLayout.options);
                hostLayout.attached = true;
                hostLayout.attachListener.onAttached();
                hostLayout.refreshLayout();
                return;
            case 2:
                EventSource source = (EventSource) this.target;
                ResultInfo result = (ResultInfo) this.payload;
                // The listener is read once into a local, and when it is null the result is
                // silently dropped; the error branch below works the same way.
                SourceListener listener = source.listener;
                if (listener != null) {
                    listener.onResult(source, result);
                    return;
                }
                return;
            case 3:
                EventSource errorSource = (EventSource) this.target;
                ErrorInfo error = (ErrorInfo) this.payload;
                SourceListener errorListener = errorSource.listener;
                if (errorListener != null) {
                    errorListener.onError(errorSource, error);
                    return;
                }
                return;
            case 4:
                ((BackgroundView) this.target).setBackground((Drawable) this.payload);
                return;
            case 5:
                OverlayPresenter presenter = (OverlayPresenter) this.target;
                ViewGroup viewGroup = (ViewGroup) this.payload;
                // Both parts render into the payload ViewGroup. The primary part is drawn when its
                // renderer is set, and the secondary part is optional and handled the same way.
                Overlay overlay = presenter.overlay;
                if (overlay != null) {
                    OverlayPart primaryPart = overlay.primaryPart;
                    PartRenderer primaryRenderer = primaryPart.renderer;
                    if (primaryRenderer != null) {
                        primaryRenderer.render(primaryPart.view, viewGroup);
                    }
                    OverlayPart secondaryPart = overlay.secondaryPart;
                    if (secondaryPart != null) {
                        PartRenderer secondaryRenderer = secondaryPart.renderer;
                        if (secondaryRenderer != null) {
                            secondaryRenderer.render(secondaryPart.view, viewGroup);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 6:
                SinglePartPresenter singlePresenter = (SinglePartPresenter) this.target;
                ViewGroup group = (ViewGroup) this.payload;
                RenderablePart part = singlePresenter.part;
                PartRenderer renderer = singlePresenter.renderer;
                // Rendering needs both a renderer and a part, and if either is missing nothing
                // happens.
                if (renderer != null && part != null) {
                    renderer.render(part.getView(), group);
                    return;
                }
                return;
            default:
                ContentManager manager = (ContentManager) this.target;
                ContentConfig config = (ContentConfig) this.payload;
                // The view is created only once per manager, so later tasks find contentView
                // already set and do nothing.
                if (manager.contentView == null) {
                    ContentView newView = new ContentView(manager.context, config);
                    newView.setListener(new ContentListener(manager, (byte) 14));
                    Object[] args = new Object[0];
                    // Invokes a no-argument method named load on the view's content. The
                    // controller is started before the view is published in manager.contentView.
                    Preconditions2.callMethod(newView.content, "load", false, args);
                    newView.controller.start();
                    manager.contentView = newView;
                    return;
                }
                return;
        }
    }

    @Override
    public final void run() {
        TaskRunner.runSafely(this);
    }

    @Override
    public final void onError(Throwable th) {
        Preconditions2.report(th);
    }
}
