package unnamed

import com.rendania.frame.util.RequestOptions

class SectionList : RequestOptions() {
    override fun createInterceptors(): List<Interceptor> {
        // !! throws NullPointerException if the parent returns null.
        return super.createInterceptors()!!
    }
}
