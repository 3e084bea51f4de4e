/*
 * Stand-in for the KJFrame fork's @BindData annotation: marks an activity field that KJActivity
 * fills from the starting intent's extras under the given key before initData/initWidget.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindData {
	String key();
}
