/*
 * Stand-in for KJFrame's @BindView annotation (org.kymjs.kjframe fork): marks a view field that
 * AnnotateUtil fills with root.findViewById(id); click=true also registers the owner as the
 * view's OnClickListener.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();

	boolean click() default false;
}
