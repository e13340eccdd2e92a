// Stand-in for a mail service (a Parse Server email adapter): no mail can be sent from here, so
// each mail is written as a text file to a folder instead. Option: folder.
const fs = require('fs');
const path = require('path');

module.exports = function MailFolderAdapter(options) {
  const folder = options.folder;
  return {
    sendMail({ to, subject, text }) {
      fs.mkdirSync(folder, { recursive: true });
      const name = `${Date.now()}-${to.replace(/[^\w.@-]/g, '_')}.txt`;
      fs.writeFileSync(path.join(folder, name), `To: ${to}\nSubject: ${subject}\n\n${text}\n`);
      return Promise.resolve();
    },
  };
};
