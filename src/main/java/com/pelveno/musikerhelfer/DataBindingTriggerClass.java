package com.pelveno.musikerhelfer;

/**
 * An empty class used to trigger data binding code generation.
 */
public class DataBindingTriggerClass {
}
