package unnamed;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.pmw.tinylog.Logger;

public class ConnectionInfoConverter extends ConnectionProfileConverter {

    protected ConnectionInfoConverter() {
        super();
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        ConnectionInfo mci = (ConnectionInfo) source;
        // The profile fields are written first, then the CI* nodes in the fixed order below.
        super.marshal(source, writer, context);

        writer.startNode("CI6");
        writer.setValue(mci.userDB);
        writer.endNode();

        writer.startNode("CIuseSSL");
        context.convertAnother(mci.useSSL);
        writer.endNode();

        writer.startNode("CIadvancedMaxConnectionIdleTime");
        context.convertAnother(mci.maxIdleTime);
        writer.endNode();

        writer.startNode("CIconnectionMode");
        writer.setValue(mci.connectionMode.toString());
        writer.endNode();

        writer.startNode("CIvisibleDBs");
        context.convertAnother(mci.visibleDBs);
        writer.endNode();

        writer.startNode("CIauthenticationMode");
        writer.setValue(mci.authenticationMode.toString());
        writer.endNode();

        writer.startNode("CIkerberosKDC");
        writer.setValue(mci.kerberosKDC);
        writer.endNode();

        writer.startNode("CIkerberosRealm");
        writer.setValue(mci.kerberosRealm);
        writer.endNode();

        writer.startNode("CIkerberosServiceName");
        writer.setValue(mci.kerberosServiceName);
        writer.endNode();

        writer.startNode("CIclientCertPath");
        writer.setValue(mci.clientCertPath);
        writer.endNode();

        writer.startNode("CIuseClientCertPassword");
        context.convertAnother(mci.useClientCertPassword);
        writer.endNode();

        // The node is always written. It holds the real password only when isSavePasswords() is
        // true, otherwise an empty KeyData, so readers always find it.
        if (mci.isSavePasswords()) {
            writer.startNode("CIclientCertPassword_v2");
            context.convertAnother(mci.clientCertPassword);
            writer.endNode();
        } else {
            writer.startNode("CIclientCertPassword_v2");
            context.convertAnother(new KeyData());
            writer.endNode();
        }

        writer.startNode("CIcolorID");
        context.convertAnother(mci.getColorStoreId());
        writer.endNode();

        writer.startNode("CIrootCACertPath");
        writer.setValue(mci.rootCACertPath);
        writer.endNode();

        writer.startNode("CIcertificateUsagePreference");
        writer.setValue(CertificateUsageCodec.encode(mci.certificateUsagePreference));
        writer.endNode();

        writer.startNode("CIserverAddresses");
        context.convertAnother(new ArrayList(mci.getServers()));
        writer.endNode();

        writer.startNode("CIreadPreference");
        writer.setValue(mci.readPreference.toString());
        writer.endNode();

        writer.startNode("CIsslAllowInvalidHostnames");
        context.convertAnother(mci.sslAllowInvalidHostnames);
        writer.endNode();
    }

    @Override
    protected boolean readChild(final String nodeName, final HierarchicalStreamReader reader,
                                                   final UnmarshallingContext context,
                                                   final Object holder) {
        // The parent gets first pick of each node. Returning false below marks a node as unknown
        // to both.
        if (super.readChild(nodeName, reader, context, holder)) {
            return true;
        }

        ConnectionInfoHolder mci = (ConnectionInfoHolder) holder;
        ConnectionInfo mc = mci.getConnectionInfo();
        switch (nodeName) {

            case "CIconnectionMode":
                final String modeStr = reader.getValue().toLowerCase();
                // This records whether the file said "replicaset" before fromString folds it into
                // MULTI, since the enum keeps no trace of which alias was used.
                if ("replicaset".equals(modeStr)) {
                    mci.replicaSetMode = true;
                }

                mc.connectionMode = ConnectionMode.fromString(modeStr);
                break;


            case "CIuseSSL":
                mc.useSSL = (Boolean) context.convertAnother(mc, Boolean.class);
                break;

            case "CI3":
                mci.replicaName = reader.getValue();
                break;
            case "CI4":
                mci.replicaHost = reader.getValue();
            break;
            case "CI5":
                mci.replicaUseSsl = (Boolean) context.convertAnother(mc, Boolean.class);
                break;
            case "CI6":
                mc.userDB = reader.getValue();
                break;
            // These obsolete nodes are consumed and discarded so they are not reported as unknown.
            case "CI9":
            case "CIacceptSelfSignedCerts":
            case "CIreplicaName":
                break;

            case "CIreplicaUse":
                mci.replicaUse = (Boolean) context.convertAnother(mc, Boolean.class);
                break;
            case "CIreplicaReadPrefs":
                mci.replicaReadPrefs = ReadPreference2.fromString(reader.getValue());
                break;
            case "CIreplicaSeeds":
                mci.replicaSeeds = (String[]) context.convertAnother(mc, String[].class);
                break;
            case "CIreplicaMembers":
                mci.replicaMembers = (ReplicaMember[])context.convertAnother(mc, ReplicaMember[].class);
                break;
            case "CIshardAdvancedReplicaReadPrefs":
                mci.shardReadPrefs = ReadPreference2.fromString(reader.getValue());
                break;
            case "CIshardServer":
                mci.shardServer = reader.getValue();
                break;
            case "CIshardPort":
                mci.shardPort = (Integer) context.convertAnother(mc, Integer.class);
                break;
            case "CIadvancedMaxConnectionIdleTime":
                mc.maxIdleTime = (Integer) context.convertAnother(mc, Integer.class);
                break;
            case "CIvisibleDBs":
                // The result is kept only if it really is a String[]. Otherwise the current
                // visibleDBs stays.
                Object dbs = context.convertAnother(mc, String[].class);
                if (dbs instanceof String[]) {
                    mc.visibleDBs = (String[]) dbs;
                }
                break;
            case "CIauthenticationMode":
                mc.authenticationMode = AuthenticationMode.fromString(reader.getValue());
                break;

            case "CIkerberosKDC":
                mc.kerberosKDC = reader.getValue();
                break;
            case "CIkerberosRealm":
                mc.kerberosRealm  = reader.getValue();
                break;
            case "CIkerberosServiceName":
                mc.kerberosServiceName  = reader.getValue();
                break;

            // The x509-prefixed names are older spellings of the same fields.
            case "CIx509ClientCertPath":
            case "CIclientCertPath":
                mc.clientCertPath = reader.getValue();
                break;

            case "CIx509UseClientCertPassword":
            case "CIuseClientCertPassword":
                mc.useClientCertPassword = (Boolean) context.convertAnother(mc, Boolean.class);
                break;

            case "CIx509ClientCertPassword":
            // The older format stored raw bytes, wrapped here in KeyData. The _v2 node holds a
            // KeyData directly.
            case "CIclientCertPassword":
                mc.clientCertPassword = new KeyData((byte[]) context.convertAnother(mc, byte[].class));
                break;
            case "CIclientCertPassword_v2":
                mc.clientCertPassword = (KeyData) context.convertAnother(mc, KeyData.class);
                break;

            case "CIx509ServerCACertPath":
            case "CIrootCACertPath":
                mc.rootCACertPath  = reader.getValue();
                break;
            case "CIcolorID":
                mc.setColorStoreId((UUID) context.convertAnother(mc, UUID.class));
                break;
            case "CIcertificateUsagePreference":
                mc.certificateUsagePreference = CertificateUsage.fromString(reader.getValue());
                break;
            case "CIserverAddresses":
                mc.setServerList((List) context.convertAnother(mc, List.class));
                break;
            case "CIreadPreference":
                mc.readPreference = ReadPreference2.fromString(reader.getValue());
                break;
            case "CIsslAllowInvalidHostnames":
                mc.sslAllowInvalidHostnames = (Boolean) context.convertAnother(mc, Boolean.class);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * "1.0.0", "1.0.1" and unparsable text all give file version 0, the last with an error log.
     * For example, "17" gives 17.
     */
    @Override
    protected void initResult(final String version, final Object holder) {
        int fileVersion = 0;
        if (!version.equals("1.0.0") && !version.equals("1.0.1")) {
            try {
                fileVersion = Integer.parseInt(version);
            } catch (NumberFormatException ex) {
                Logger.error(ex, "Failed to convert the file version to an Integer");
            }
        }
        ConnectionInfoHolder cih = (ConnectionInfoHolder) holder;
        cih.fileVersion = fileVersion;
    }

    @Override
    protected String getVersion(final Object uncast) {
        // Always the current FILE_VERSION, whatever object is passed.
        return ConnectionInfo.FILE_VERSION.toString();
    }

    protected ConnectionInfoHolder createHolder() {
        return new ConnectionInfoHolder();
    }

    @Override
    public boolean canConvert(final Class type) {
        // Exact class match only, so subclasses are not handled by this converter.
        return type.equals(ConnectionInfo.class);
    }

    @Override
    protected ResultHolder createResultHolder() {
        return createHolder();
    }
}
