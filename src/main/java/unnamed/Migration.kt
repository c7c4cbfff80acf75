package unnamed

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Each migration moves a database from startVersion to endVersion.
 */
abstract class Migration(
	/** The start version of the database. */
	@JvmField val startVersion: Int,
	/** The end version of the database after applying this migration. */
	@JvmField val endVersion: Int
) {
	/**
	 * Should run the necessary migrations.
	 *
	 * @param database The database instance
	 */
	abstract fun migrate(database: SupportSQLiteDatabase)
}
