/*
 * An empty public class with no fields or methods.
 */
package com.dalrolor.iot;

public class DataBindingTriggerClass {
}
