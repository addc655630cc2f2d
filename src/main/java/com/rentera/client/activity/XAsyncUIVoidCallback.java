/*
 * Adapts XAsyncUICallback<Void> to VoidCallback, so subclasses implement a no-argument onOk and
 * both ok forms pass null to the base ok.
 */
package com.rentera.client.activity;

import com.rentera.idiom.VoidCallback;

public abstract class XAsyncUIVoidCallback
  extends XAsyncUICallback<Void>
  implements VoidCallback
{
  public XAsyncUIVoidCallback(RenteraFragmentActivity activity)
  {
    super(activity);
  }
  
  public XAsyncUIVoidCallback(RenteraActivity activity)
  {
    super(activity);
  }
  
  public XAsyncUIVoidCallback(RenteraPreferenceActivity activity)
  {
    super(activity);
  }
  
  protected void onOk(Void ret)
  {
    onOk();
  }
  
  protected abstract void onOk();
  
  public void ok()
  {
    super.ok(null);
  }
  
  public void ok(Void ret)
  {
    ok();
  }
}
