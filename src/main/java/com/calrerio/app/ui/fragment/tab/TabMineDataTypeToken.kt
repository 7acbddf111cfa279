/*
 * Gson type token that carries the generic type List<TabMineDataBean> for deserialization.
 */
package com.calrerio.app.ui.fragment.tab

import com.google.gson.reflect.TypeToken
import com.calrerio.app.service.bean.TabMineDataBean

class TabMineDataTypeToken: TypeToken<List<TabMineDataBean>>()
