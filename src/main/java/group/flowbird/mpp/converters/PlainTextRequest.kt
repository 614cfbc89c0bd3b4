package group.flowbird.mpp.converters

/**
 * Marks a RestApi method for Rest's converter factory (see Rest.ConverterFactory).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class PlainTextRequest
