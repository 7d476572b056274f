package com.telvelia.app;

/**
 * An account to share devices with, as a token of ContactsCompletionView and a row of the
 * suggestion list in ShareDevicesAddAccount: a name and an email.
 */
public class Person {
    private String name;
    private String email;

    public Person(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return email;
    }
}
