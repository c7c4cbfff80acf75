/*
 * Builds the PeopleSearchDatabase by getting a builder from DatabaseBuilderSource for the context,
 * then calling build.
 */
package unnamed;

import android.content.Context;

import com.rendania.client.persistence.PeopleSearchDatabase;

public final class PeopleSearchDatabaseModule {
   public static PeopleSearchDatabase provideDatabase(DatabaseBuilderSource builderFactory, Context context) {
      return builderFactory.build(context).build();
   }
}
