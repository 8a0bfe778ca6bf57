/*
 * Lets an application name extra processes and run per-process setup for each.
 */
package com.prirator.android.lib.application;

public interface InitApplication{

     void initOtherProcess(String processName);

     String[] getOtherProcess();
}
