/*
 * Declares a Fragment that adds nothing to its base class.
 */
package com.rendania.client.ui.scanner

import androidx.fragment.app.Fragment

class ScannerOpenFragment : Fragment()
