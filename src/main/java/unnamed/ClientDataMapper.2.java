package unnamed;

import com.rendania.client.data.ClientData;

public final class ClientDataMapper implements IdentifierSource {

   /**
    * Reads the client data through dataSource and wraps whatever is returned.
    */
   public static MappedValue mapClientData(DataSource dataSource, ClientData clientData) {
      return StringUtils4.wrap(dataSource.read(clientData));
   }

}
