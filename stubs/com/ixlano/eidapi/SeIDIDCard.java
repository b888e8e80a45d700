/*
 * Stands in for the eID SE library (com.ixlano.eidapi): the ID card data the SE holds.
 */
package com.ixlano.eidapi;

public class SeIDIDCard {
}
