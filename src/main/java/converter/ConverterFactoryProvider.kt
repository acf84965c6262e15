package converter

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/** The converter the app's Retrofit clients read JSON answers with. */
object ConverterFactoryProvider {
    fun provide(): Converter.Factory = GsonConverterFactory.create()
}
