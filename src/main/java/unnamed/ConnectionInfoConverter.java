/*
 * Converts ConnectionInfo to and from XStream XML, building on ConnectionProfileConverter. marshal
 * writes the base profile nodes and then a fixed sequence of CI-prefixed nodes. readChild is
 * called once per child node while reading; it first offers the node to the base converter and
 * then fills the ConnectionInfo held by a ConnectionInfoHolder. The holder also collects values
 * that only older layouts contain, such as replica and shard settings. initResult records the
 * numeric file version on the holder, and getVersion always writes ConnectionInfo.FILE_VERSION.
 */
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
        ConnectionInfo info = (ConnectionInfo) source;
        // The base converter writes the shared profile nodes first; every node below follows them
        // in a fixed order.
        super.marshal(source, writer, context);

        // The user database is written under the short tag "CI6", which readChild maps back to
        // userDB.
        writer.startNode("CI6");
        writer.setValue(info.userDB);
        writer.endNode();

        writer.startNode("CIuseSSL");
        context.convertAnother(info.useSSL);
        writer.endNode();

        writer.startNode("CIadvancedMaxConnectionIdleTime");
        context.convertAnother(info.maxIdleTime);
        writer.endNode();

        writer.startNode("CIconnectionMode");
        // Enum values are stored as their toString text, such as "direct" or "Primary Preferred",
        // and the matching fromString methods parse them back.
        writer.setValue(info.connectionMode.toString());
        writer.endNode();

        writer.startNode("CIvisibleDBs");
        context.convertAnother(info.visibleDBs);
        writer.endNode();

        writer.startNode("CIauthenticationMode");
        writer.setValue(info.authenticationMode.toString());
        writer.endNode();

        writer.startNode("CIkerberosKDC");
        writer.setValue(info.kerberosKDC);
        writer.endNode();

        writer.startNode("CIkerberosRealm");
        writer.setValue(info.kerberosRealm);
        writer.endNode();

        writer.startNode("CIkerberosServiceName");
        writer.setValue(info.kerberosServiceName);
        writer.endNode();

        writer.startNode("CIclientCertPath");
        writer.setValue(info.clientCertPath);
        writer.endNode();

        writer.startNode("CIuseClientCertPassword");
        context.convertAnother(info.useClientCertPassword);
        writer.endNode();

        // The node is always written. It holds the real password only when isSavePasswords() is
        // true, otherwise an empty KeyData, so readers always find it.
        if (info.isSavePasswords()) {
            writer.startNode("CIclientCertPassword_v2");
            context.convertAnother(info.clientCertPassword);
            writer.endNode();
        } else {
            writer.startNode("CIclientCertPassword_v2");
            context.convertAnother(new KeyData());
            writer.endNode();
        }

        writer.startNode("CIcolorID");
        context.convertAnother(info.getColorStoreId());
        writer.endNode();

        writer.startNode("CIrootCACertPath");
        writer.setValue(info.rootCACertPath);
        writer.endNode();

        writer.startNode("CIcertificateUsagePreference");
        writer.setValue(CertificateUsageCodec.encode(info.certificateUsagePreference));
        writer.endNode();

        writer.startNode("CIserverAddresses");
        // A new ArrayList of the servers is serialized. readChild reads it back as a List and
        // passes it to setServerList.
        context.convertAnother(new ArrayList(info.getServers()));
        writer.endNode();

        writer.startNode("CIreadPreference");
        writer.setValue(info.readPreference.toString());
        writer.endNode();

        writer.startNode("CIsslAllowInvalidHostnames");
        context.convertAnother(info.sslAllowInvalidHostnames);
        writer.endNode();
    }

    @Override
    protected boolean readChild(final String nodeName, final HierarchicalStreamReader reader,
                                                   final UnmarshallingContext context,
                                                   final Object holder) {
        // Nodes the base converter understands are consumed there first; only the remaining nodes
        // reach the switch below.
        if (super.readChild(nodeName, reader, context, holder)) {
            return true;
        }

        // Replica-set and shard values from older layouts are stored on the holder rather than on
        // the ConnectionInfo being built.
        ConnectionInfoHolder infoHolder = (ConnectionInfoHolder) holder;
        ConnectionInfo info = infoHolder.getConnectionInfo();
        switch (nodeName) {

            case "CIconnectionMode":
                final String modeStr = reader.getValue().toLowerCase();
                // A legacy "replicaset" value is flagged on the holder and also maps to MULTI
                // through the ConnectionMode aliases.
                if ("replicaset".equals(modeStr)) {
                    infoHolder.replicaSetMode = true;
                }

                info.connectionMode = ConnectionMode.fromString(modeStr);
                break;


            case "CIuseSSL":
                info.useSSL = (Boolean) context.convertAnother(info, Boolean.class);
                break;

            case "CI3":
                infoHolder.replicaName = reader.getValue();
                break;
            case "CI4":
                infoHolder.replicaHost = reader.getValue();
            break;
            case "CI5":
                infoHolder.replicaUseSsl = (Boolean) context.convertAnother(info, Boolean.class);
                break;
            case "CI6":
                info.userDB = reader.getValue();
                break;
            case "CI9":
            // Obsolete nodes are reported as handled by returning true, without storing anything.
            case "CIacceptSelfSignedCerts":
            case "CIreplicaName":
                break;

            case "CIreplicaUse":
                infoHolder.replicaUse = (Boolean) context.convertAnother(info, Boolean.class);
                break;
            case "CIreplicaReadPrefs":
                infoHolder.replicaReadPrefs = ReadPreference2.fromString(reader.getValue());
                break;
            case "CIreplicaSeeds":
                infoHolder.replicaSeeds = (String[]) context.convertAnother(info, String[].class);
                break;
            case "CIreplicaMembers":
                infoHolder.replicaMembers = (ReplicaMember[])context.convertAnother(info, ReplicaMember[].class);
                break;
            case "CIshardAdvancedReplicaReadPrefs":
                infoHolder.shardReadPrefs = ReadPreference2.fromString(reader.getValue());
                break;
            case "CIshardServer":
                infoHolder.shardServer = reader.getValue();
                break;
            case "CIshardPort":
                infoHolder.shardPort = (Integer) context.convertAnother(info, Integer.class);
                break;
            case "CIadvancedMaxConnectionIdleTime":
                info.maxIdleTime = (Integer) context.convertAnother(info, Integer.class);
                break;
            case "CIvisibleDBs":
                Object dbs = context.convertAnother(info, String[].class);
                // A result that is not a String[] leaves visibleDBs unchanged.
                if (dbs instanceof String[]) {
                    info.visibleDBs = (String[]) dbs;
                }
                break;
            case "CIauthenticationMode":
                info.authenticationMode = AuthenticationMode.fromString(reader.getValue());
                break;

            case "CIkerberosKDC":
                info.kerberosKDC = reader.getValue();
                break;
            case "CIkerberosRealm":
                info.kerberosRealm  = reader.getValue();
                break;
            case "CIkerberosServiceName":
                info.kerberosServiceName  = reader.getValue();
                break;

            // Older x509-prefixed tags fill the same fields as the current tag names.
            case "CIx509ClientCertPath":
            case "CIclientCertPath":
                info.clientCertPath = reader.getValue();
                break;

            case "CIx509UseClientCertPassword":
            case "CIuseClientCertPassword":
                info.useClientCertPassword = (Boolean) context.convertAnother(info, Boolean.class);
                break;

            case "CIx509ClientCertPassword":
            case "CIclientCertPassword":
                // The older password node holds raw bytes, which are wrapped in a KeyData; the _v2
                // node is read directly as a KeyData.
                info.clientCertPassword = new KeyData((byte[]) context.convertAnother(info, byte[].class));
                break;
            case "CIclientCertPassword_v2":
                info.clientCertPassword = (KeyData) context.convertAnother(info, KeyData.class);
                break;

            case "CIx509ServerCACertPath":
            case "CIrootCACertPath":
                info.rootCACertPath  = reader.getValue();
                break;
            case "CIcolorID":
                info.setColorStoreId((UUID) context.convertAnother(info, UUID.class));
                break;
            case "CIcertificateUsagePreference":
                info.certificateUsagePreference = CertificateUsage.fromString(reader.getValue());
                break;
            case "CIserverAddresses":
                info.setServerList((List) context.convertAnother(info, List.class));
                break;
            case "CIreadPreference":
                info.readPreference = ReadPreference2.fromString(reader.getValue());
                break;
            case "CIsslAllowInvalidHostnames":
                info.sslAllowInvalidHostnames = (Boolean) context.convertAnother(info, Boolean.class);
                break;
            default:
                // Returning false tells the caller that this converter did not handle the node.
                return false;
        }

        return true;
    }

    @Override
    protected void initResult(final String version, final Object holder) {
        int fileVersion = 0;
        // For example, "1.0.0" or "1.0.1" give 0, "17" gives 17, and non-numeric text is logged
        // and stays 0.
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
    protected String getVersion(final Object profile) {
        // Always returns the string "17" from FILE_VERSION, whatever profile is passed in.
        return ConnectionInfo.FILE_VERSION.toString();
    }

    protected ConnectionInfoHolder createHolder() {
        return new ConnectionInfoHolder();
    }

    @Override
    public boolean canConvert(final Class type) {
        // Claims only the exact ConnectionInfo class; subclasses are not matched.
        return type.equals(ConnectionInfo.class);
    }

    @Override
    protected ResultHolder createResultHolder() {
        return createHolder();
    }
}
