package us.mitavik.android.ui.systems.session.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the session types an activity (or tab) receives: BaseActivity hands these sessions on
 * when it starts another activity and takes them back from results.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface SessionReceiver {
	Class<? extends Session>[] sessions();
}
