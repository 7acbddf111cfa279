/*
 * Carries a user's id, phone, certification status, company details and session token, with nested
 * certificate and third-party beans.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so the class can be built with no arguments. The JSON key name
 * fills mobile, while username fills userName. As a plain class, not a data class, it compares by
 * identity.
 */
class UserBean (@SerializedName("uid")
                var userId: String= "",
                @SerializedName("name")
                var mobile : String= "",

                @SerializedName("certed")
                var certStatus:String= "",
                @SerializedName("company_name")
                var companyName:String= "",
                @SerializedName("username")
                var userName :String= "",
                @SerializedName("company_address")
                var companyAddress:String= "",
                @SerializedName("user_session")
                var userSession:String= "",
                var cert : CertFileBean = CertFileBean(),
                var thirdPart: ThirdPartBean = ThirdPartBean()) : Serializable{

}
