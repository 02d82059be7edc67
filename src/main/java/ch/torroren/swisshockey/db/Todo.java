/*
 * Declares an empty public class with no fields or methods.
 */
package ch.torroren.swisshockey.db;

public class Todo {

}
