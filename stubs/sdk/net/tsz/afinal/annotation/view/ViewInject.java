/*
 * Stand-in for the afinal library's view annotation (net.tsz.afinal), which no registry serves:
 * marks a field to be bound to the view with the given id, and names the method that a click on
 * that view calls. FinalActivity.initInjectedView does the binding.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";
}
