/*
 * Base class for overlay panels laid over an activity's view group. attach must be called first.
 * It registers the overlay as a CoreManager client and stores the container and context. It then
 * prepares the inflater and the bounce-arrow helper and returns the subclass's createContentView
 * result. Subclasses must assign contentView before show, hide or orientation changes are used,
 * because those methods act on it directly. unregisterClient undoes attach's registration.
 */
package com.yy.mobile.ui.widget.comble;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.ICoreClient;
import com.garvato.core.CoreMarker;
import com.garvato.core.CoreManager;

public abstract class BaseOverlay
{
  /**
   * Not set here; show, hide and the layout-param methods fail on null until a subclass assigns
   * it.
   */
  public View contentView;
  protected ViewGroup containerView;
  /**
   * Used only as the parent passed to the inflater, so inflated views get RelativeLayout layout
   * params without being attached.
   */
  private RelativeLayout rootLayout;
  protected BounceArrowHelper arrowHelper;
  protected ViewGroup hostContainer;
  private LayoutInflater inflater;
  protected RelativeLayout.LayoutParams landscapeParams;
  protected Context mContext;
  protected RelativeLayout.LayoutParams portraitParams;
  
  public BaseOverlay()
  {
    if (Boolean.FALSE.booleanValue()) {
      System.out.println(Hack.class);
    }
  }
  
  public void applyLandscapeParams()
  {
    this.contentView.setLayoutParams(createLandscapeParams());
  }
  
  public void applyPortraitParams()
  {
    this.contentView.setLayoutParams(createPortraitParams());
  }
  
  public boolean checkNetToast()
  {
    boolean bool = isNetworkAvailable();
    if (!bool) {
      // Duration 0 is Toast.LENGTH_SHORT; the result is still returned, so callers can stop their
      // action.
      Toast.makeText(getContext(), "网络不给力", 0).show();
    }
    return bool;
  }
  
  public void unregisterClient()
  {
    CoreManager.removeClient(this);
  }
  
  protected abstract View createContentView();
  
  protected abstract ViewGroup.LayoutParams createLandscapeParams();
  
  protected abstract ViewGroup.LayoutParams createPortraitParams();
  
  public <T extends CoreMarker> T getModule(Class<T> clazz)
  {
    return CoreManager.getCore(clazz);
  }
  
  protected Context getContext()
  {
    return this.mContext;
  }
  
  public void hide()
  {
    // 4 is View.INVISIBLE, which keeps the view's space in the layout.
    this.contentView.setVisibility(4);
  }
  
  protected View inflateLayout(int layoutId)
  {
    return this.inflater.inflate(layoutId, this.rootLayout, false);
  }
  
  public boolean isNetworkAvailable()
  {
    return NetworkUtils.isNetworkAvailable(getContext());
  }
  
  /**
   * The arrow is moved first, then the content view gets the landscape or portrait params from the
   * subclass.
   */
  public void onOrientationChanges(boolean isLandscape)
  {
    if (this.arrowHelper != null) {
      this.arrowHelper.onOrientationChanges(isLandscape);
    }
    if (isLandscape)
    {
      applyLandscapeParams();
      return;
    }
    applyPortraitParams();
  }
  
  public void sendEvent(Class<? extends ICoreClient> clientClass, String methodName, Object... args)
  {
    CoreManager.notifyClients(clientClass, methodName, args);
  }
  
  public View attach(Activity activity, ViewGroup viewGroup)
  {
    // Registers before any other setup, so events may reach this overlay before createContentView
    // returns.
    CoreManager.addClient(this);
    this.containerView = viewGroup;
    this.mContext = activity;
    this.rootLayout = new RelativeLayout(getContext());
    this.inflater = LayoutInflater.from(this.mContext);
    // The helper's constructor adds its arrow view to viewGroup right away, hidden.
    this.arrowHelper = new BounceArrowHelper(activity, viewGroup);
    return createContentView();
  }
  
  public void show()
  {
    this.contentView.setVisibility(0);
  }
}
