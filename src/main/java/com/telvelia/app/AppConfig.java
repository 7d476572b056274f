package com.telvelia.app;

/**
 * The same settings as AppConstants under the name part of the code uses. Its fields are the
 * inherited statics, so a value written through one name is read through the other.
 */
public class AppConfig extends AppConstants {
}
