/*
 * Declares an empty public class with no fields or methods.
 */
package com.solmetor.app.proxy.maintenance;

public class DataBindingTriggerClass {
}
