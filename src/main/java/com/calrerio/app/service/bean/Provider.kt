/*
 * Holds a provider's introduction, logo, title and links as Serializable data.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

class Provider : Serializable {
    /**
     * Private setters let outside code read but not assign these, and each starts null.
     */
    var introduce: String? = null
        private set
    var logo: String? = null
        private set
    var providerLinks: List<ProviderLink>? = null
        private set
    var title: String? = null
        private set

    class ProviderLink(val link: String, val title: String, val imageUrl: String?) : Serializable

    companion object
}
