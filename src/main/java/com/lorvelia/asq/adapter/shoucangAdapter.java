/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.lorvelia.asq.adapter;

public class shoucangAdapter {
}
