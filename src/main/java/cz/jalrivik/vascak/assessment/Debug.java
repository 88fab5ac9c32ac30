/*
 * Declares an empty final class with no fields or methods.
 */
package cz.jalrivik.vascak.assessment;

public final class Debug {

}
