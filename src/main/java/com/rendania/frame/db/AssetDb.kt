package com.rendania.frame.db

import unnamed.DatabaseBase

/**
 * Abstract and internal, so only subclasses within this module can be created.
 */
internal abstract class AssetDb : DatabaseBase()
