/*
 * Gives Gson the generic type ArrayList<ProvinceBean>, which this subclass keeps at runtime.
 */
package com.calrerio.app.ui.fragment.auth

import com.google.gson.reflect.TypeToken
import com.calrerio.app.service.bean.ProvinceBean
import java.util.ArrayList

class ProvinceListTypeToken : TypeToken<ArrayList<ProvinceBean>>()
