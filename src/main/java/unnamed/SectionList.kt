/*
 * RequestOptions subclass returning the parent's interceptors; `!!` throws if that list is null.
 */
package unnamed

import com.rendania.frame.util.NetworkStatus.RequestOptions
import okhttp3.Interceptor

class SectionList : RequestOptions() {
    override fun createInterceptors(): List<Interceptor> {
        return super.createInterceptors()!!
    }
}
