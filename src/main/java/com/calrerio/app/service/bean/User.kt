/*
 * Holds a contact's name, phone, company and address, plus mutable address parts and a search
 * flag.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class User(
        val name : String,
        val mobile: String = "",
        var company : String = "",
        val address : String = ""
       ) : Serializable {
        /**
         * Declared in the body, so equals, hashCode, toString and copy ignore it.
         */
        var finalAddressStr : String ? = null
        var prefixAddressStr : String ? = null
        var suffixAddressStr:String ? = null

        var isSearch : Boolean ? = false
}
