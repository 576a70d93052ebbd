/*
 * Application subclass that prints a marker line when constructed and otherwise runs the inherited
 * startup unchanged.
 */
package com.jalrato.breakin.inspection;

public class SecurityCheck extends EvidensApplication {

    public SecurityCheck() {
        System.out.println("###############################  inside constructor  ################################");
    }


    @Override
    public void onCreate() {
        super.onCreate();


    }
}
