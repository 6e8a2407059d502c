/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pellelio.mappadpro.utilities;

 class NavDrawerAdapter$1
{
}
