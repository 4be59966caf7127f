/*
 * Single-method predicate that decides whether a given Skoleni passes a filter.
 */
package cz.nordevio.app.utils;

import cz.nordevio.app.entity.Skoleni;

public interface SkoleniFilter {

    public boolean apply(Skoleni skoleni);
}
