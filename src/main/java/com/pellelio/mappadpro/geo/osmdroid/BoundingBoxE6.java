/*
 * Has no state; the fixed serialVersionUID only pins the identity of its serialized form.
 */
package com.pellelio.mappadpro.geo.osmdroid;

import java.io.Serializable;

/**
 * The map extent that MapDescription can hold. Nothing sets or reads an extent yet, so it has no
 * members.
 */
public class BoundingBoxE6 implements Serializable {
	static final long serialVersionUID = 1L;
}
