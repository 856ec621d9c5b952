/*
 * Declares an empty type in the models package with no members.
 */
package com.melriria.radiopopular923fm.models;

public class setImage {
}
