/*
 * Subclass of Product that adds no members, only a distinct type.
 */
package com.aldavel.entity;

public class ProductBought extends Product {
}
