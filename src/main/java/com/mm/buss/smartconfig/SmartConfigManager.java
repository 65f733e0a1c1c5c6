/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.mm.buss.smartconfig;

public class SmartConfigManager {


    //没有功能实现


}
