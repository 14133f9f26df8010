/*
 * Subclasses FileProvider without adding members, so all behaviour is inherited.
 */
package com.daldeza.ringtonefree.newringtones;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
