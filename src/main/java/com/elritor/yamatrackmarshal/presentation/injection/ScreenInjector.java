/*
 * Declares one injection entry point per activity type. An implementation fills that activity's
 * injected members.
 */
package com.elritor.yamatrackmarshal.presentation.injection;

import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity;
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListActivity;

public interface ScreenInjector {
   void inject(BaseActivity activity);

   void inject(DataListActivity activity);
}
