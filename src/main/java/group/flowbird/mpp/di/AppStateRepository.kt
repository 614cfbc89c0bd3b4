package group.flowbird.mpp.di

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * State of the running program shared between screens (third-party payment callbacks).
 */
class AppStateRepository {
    /** The WeChat Pay result codes (0 paid, -2 cancelled, other failed) as WeChat returns them. */
    val weChatCallbackObservable: Subject<Int> = PublishSubject.create()
}
